/*
 * Keeps process-wide settings in a static concurrent map keyed by SettingKey. The map is filled
 * once, when the class initialises, from the properties file that Environment.path resolves. put
 * converts each value to the key's declared type. Reads turn a missing entry into a typed default:
 * "", 0, false or 0.0. Prefix methods build and find names such as "printer.cell.5". save rewrites
 * the whole file from the map, one block per group.
 */
package com.sf.tdop.ascs.framework.support.config;

import com.sf.tdop.ascs.framework.support.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * <b>功能：</b>系统配置<BR>
 */
public class Settings {

	// region private property

	private final static Logger logger = LoggerFactory.getLogger(Settings.class);
	/**
	 * Resolved in the static block; exists() and save() both use it.
	 */
	private static String fileName;
	private static final String DEFAULT_FILE_NAME = "config.properties";
	/**
	 * Keys compare by key string alone. When an equal key is put again, ConcurrentHashMap replaces
	 * the value but keeps the key object already stored, so that key's type, id and group remain.
	 */
	private final static Map<SettingKey<?>, Object> SETTINGS = new ConcurrentHashMap<>();
	static {
		// 解析配置文件路径并加载配置
		fileName = Environment.path(DEFAULT_FILE_NAME);
		final File file = new File(fileName);
		if (file.exists()) {
			final Properties properties = new Properties();
			// The file is read as UTF-8, not the ISO-8859-1 that Properties assumes for byte
			// streams.
			try (BufferedReader reader = new BufferedReader(new FileReader(file, StandardCharsets.UTF_8))) {
				properties.load(reader);
			} catch (Exception e) {
				// A read failure is only logged, and whatever was parsed before it is still
				// applied below.
				logger.error(String.format("Load %s failed", fileName), e);
			}
			// Each entry passes through valueOf, so known keys get their type. For example,
			// "wcs.port = 8080" is stored as Integer 8080, while unknown keys stay String.
			properties.forEach((k, v) -> put(SettingKey.valueOf(k.toString()), v));
		} else {
			logger.warn("Not found file {}", fileName);
		}
	}

	// endregion

	// region public methods

	public static boolean exists() {
		// Reports whether the file is there now, not whether loading succeeded.
		return new File(fileName).exists();
	}

	public static <T> void set(SettingKey<T> key, T value) {
		put(key, value);
	}

	public static void putAll(Map<String, String> map) {
		if (null == map || map.isEmpty()) {
			return;
		}
		// Each pair goes through valueOf, so the text is converted to the type of a matching
		// constant.
		map.entrySet().forEach(e -> set(e.getKey(), e.getValue()));
	}

	public static void set(String key, String value) {
		final SettingKey<?> settingKey = SettingKey.valueOf(key);
		put(settingKey, value);
	}

	public static <T> void setIfAbsent(SettingKey<T> key, T value) {
		// The presence check matches by key string, so an entry stored under any key object with
		// that text blocks the put.
		if (!contains(key)) {
			put(key, value);
		}
	}

	public static <T> void set(SettingKey<T> prefixKey, String name, T value) {
		// The new key has the prefix's id + 1. For example, ZF_LINE_NAME_CELL with "L1" gives
		// "zf.line.name-cell.L1", type Integer, id 2, group "9".
		put(new SettingKey<>(prefixKey.clazz(), prefixKey.id() + 1, prefixKey.key() + name, prefixKey.group()), value);
	}

	private static void put(SettingKey<?> key, Object value) {
		// Values must be non-null, since each branch calls toString or getClass. Text that is not
		// a number becomes 0.
		if (key.clazz() == Integer.class) {
			SETTINGS.put(key, NumberUtils.toInt(value.toString()));
		} else if (key.clazz() == Boolean.class) {
			// Text such as "true" becomes true; unrecognised text becomes false.
			SETTINGS.put(key, BooleanUtils.toBoolean(value.toString()));
		} else if (key.clazz() == Double.class) {
			SETTINGS.put(key, NumberUtils.toDouble(value.toString()));
		} else if (key.clazz() == value.getClass()) {
			SETTINGS.put(key, value);
		}
	}

	public static <T> T get(SettingKey<?> key) {
		// The unchecked cast means the caller's T must match the key's type.
		return defaultIfNull(SETTINGS.get(key), key.clazz());
	}

	public static <T> T get(SettingKey<?> key, T defaultValue) {
		Object value = SETTINGS.get(key);
		// The default applies only when no entry exists. A present value still goes through the
		// typed conversion.
		if (value == null) {
			return defaultValue;
		}
		return get(key);
	}

	public static <T> T getByPrefix(SettingKey<T> prefixKey, String name) {
		Object value = null;
		// If no stored key matches prefix + name, the prefix's type chooses the default. For
		// Integer prefixes that is 0.
		SettingKey<?> settingKey = getKey(prefixKey, name);
		if (settingKey != null) {
			value = SETTINGS.get(settingKey);
		}
		return defaultIfNull(value, prefixKey.clazz());
	}

	public static boolean contains(String key) {
		if (StringUtils.isBlank(key)) {
			return false;
		}
		// A linear scan, because an equal but separate key object is not available to look up
		// directly.
		return SETTINGS.keySet().stream().anyMatch(p -> p.key().equals(key));
	}

	public static boolean contains(SettingKey<?> key) {
		if (key == null) {
			return false;
		}
		return contains(key.key());
	}

	public static Map<String, String> getAll() {
		final Map<String, String> settings = new HashMap<>();
		SETTINGS.forEach((k, v) -> {
			// Returns a copy with values as strings; changes to it do not reach the settings.
			settings.put(k.key(), v.toString());
		});
		return settings;
	}

	public static Map<String, String> getAll(SettingKey<?> prefixKey) {
		return getAll(prefixKey.key());
	}

	public static Map<String, String> getAll(String prefixKey) {
		final Map<String, String> settings = new HashMap<>();
		// Matches by plain startsWith, so the prefix "printer." also catches "printer.channel" and
		// "printer.cell.*".
		SETTINGS.entrySet().stream().filter(p -> p.getKey().key().startsWith(prefixKey))
				.forEach(p -> settings.put(p.getKey().key(), p.getValue().toString()));
		return settings;
	}

	private static SettingKey<?> getKey(SettingKey<?> prefixKey, String name) {
		String keyName = prefixKey.key() + name;
		// Returns the stored key object, or null when nothing matches.
		return SETTINGS.keySet().stream().filter(p -> p.key().equals(keyName)).findFirst().orElse(null);
	}

	@SuppressWarnings("unchecked")
	private static <T> T defaultIfNull(Object value, Class<?> clazz) {
		// Types other than these four pass through unchanged, and may be null.
		if (clazz == String.class) {
			value = value == null ? "" : value.toString();
		} else if (clazz == Integer.class) {
			value = NumberUtils.toInt(value == null ? "0" : value.toString(), 0);
		} else if (clazz == Boolean.class) {
			value = BooleanUtils.toBoolean(value == null ? "false" : value.toString());
		} else if (clazz == Double.class) {
			value = NumberUtils.toDouble(value == null ? "0.0" : value.toString(), 0.0);
		}
		return (T) value;
	}

	public static void remove(SettingKey<?> key) {
		// Null is ignored, so remove(prefix, name) does nothing when no key matches.
		if (key != null) {
			SETTINGS.remove(key);
		}
	}

	public static void remove(SettingKey<?> prefixKey, String name) {
		remove(getKey(prefixKey, name));
	}

	public static void save() throws IOException {
		save(fileName);
	}

	/**
	 * Synchronised so two saves do not interleave writes. The map itself can still change while it
	 * is read.
	 */
	private synchronized static void save(String file) throws IOException {
		final StringBuilder content = new StringBuilder();
		// The first line is a timestamp; Properties.load skips lines starting with '#'.
		content.append("# ");
		content.append(DateTime.now().toString("yyyy-MM-dd HH:mm:ss"));
		content.append("\r\n");
		// groupingBy collects into a HashMap, so blocks follow hash order rather than group order.
		Map<String, List<SettingKey<?>>> grouped = SETTINGS.keySet().stream()
				.collect(Collectors.groupingBy(SettingKey::group));
		grouped.values().forEach(p -> {
			content.append("\r\n");
			// Sorts on text, not numbers. For example, id 12 with "3s.online-ip" gives
			// "123s.online-ip", which sorts before "2wcs.port".
			p.stream().sorted((p1, p2) -> (p1.id() + p1.key()).compareTo(p2.id() + p2.key())).forEach(k -> {
				// 转义反斜杠与换行，重新加载时取回原值
				content.append(k.key() + " = " + SETTINGS.get(k).toString().replace("\\", "\\\\").replace("\n", "\\n").replace("\r", "\\r"));
				content.append("\r\n");
			});
		});
		// Overwrites the whole file, so any lines or comments not held in the map are lost.
		FileUtils.write(new File(file), content.toString(), StandardCharsets.UTF_8);
	}

	// endregion
}
