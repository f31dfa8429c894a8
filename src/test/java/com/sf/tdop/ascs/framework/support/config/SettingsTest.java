/*
 * Checks Settings against a config.properties that is written into the environment folder before
 * any test runs. It covers typed reads through SettingKey, defaults, prefixed keys, removal and
 * saving back to the file. Both tests share the static Settings state and the same file.
 */
package com.sf.tdop.ascs.framework.support.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sf.tdop.ascs.framework.support.Environment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SettingsTest {
	/**
	 * Resolved through Environment.path, so this is the file in the current environment's folder.
	 */
	private static final File FILE = new File(Environment.path("config.properties"));

	@BeforeAll
	static void writeConfigBeforeSettingsLoads() throws Exception {
		// Written in @BeforeAll so the values are on disk before Settings is first used. The
		// non-ASCII value checks that the file is read back as UTF-8.
		FileUtils.write(FILE, "offline=true\nwcs.port=8080\nmy.key=abc\nmy.name=分拣机\n", StandardCharsets.UTF_8);
	}

	@Test
	void loadsTypedValuesThroughSettingKey() {
		assertSame(SettingKey.OFFLINE, SettingKey.valueOf("offline"));
		assertEquals(Boolean.TRUE, Settings.get(SettingKey.OFFLINE));
		assertEquals(Integer.valueOf(8080), Settings.get(SettingKey.WCS_PORT));
		// Keys with no named constant are reached through valueOf and come back as plain strings.
		assertEquals("abc", Settings.get(SettingKey.valueOf("my.key")));
		assertEquals("分拣机", Settings.get(SettingKey.valueOf("my.name")));
		// DROPPING_OFFSET_MS is absent from the file yet reads as 0. WCS_IP has no value, so it
		// takes the supplied default.
		assertEquals(Integer.valueOf(0), Settings.get(SettingKey.DROPPING_OFFSET_MS));
		assertEquals("x", Settings.get(SettingKey.WCS_IP, "x"));
	}

	@Test
	void setsPrefixKeysRemovesAndSaves() throws Exception {
		Settings.set(SettingKey.PRINTER, "a", "HP");
		Settings.set("cell-showing.enable", "true");
		assertEquals("HP", Settings.getByPrefix(SettingKey.PRINTER, "a"));
		assertEquals(Boolean.TRUE, Settings.get(SettingKey.CELL_SHOWING_ENABLE));
		assertEquals(Map.of("printer.a", "HP"), Settings.getAll(SettingKey.PRINTER));
		Settings.save();
		String saved = FileUtils.readFileToString(FILE, StandardCharsets.UTF_8);
		// Saved lines use "key = value" spacing. Values loaded from the file are written back
		// alongside the newly set ones.
		assertTrue(saved.contains("printer.a = HP") && saved.contains("wcs.port = 8080") && saved.contains("offline = true"));

		Settings.remove(SettingKey.PRINTER, "a");
		assertFalse(Settings.contains("printer.a"));
		// After removal, a prefixed read gives an empty string, not null.
		assertEquals("", Settings.getByPrefix(SettingKey.PRINTER, "a"));
	}
}
