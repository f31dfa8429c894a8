/*
 * Checks that files from two folders zip into one archive and unzip into a target folder with
 * their names and UTF-8 content intact, including a Chinese file name.
 */
package com.sf.tdop.ascs.framework.support.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ZipUtilsTest {

	@TempDir
	File dir;

	@Test
	void zippedFilesComeBackTheSame() throws Exception {
		File a = new File(dir, "a/中文.txt");
		File b = new File(dir, "b/b.txt");
		FileUtils.write(a, "甲", StandardCharsets.UTF_8);
		FileUtils.write(b, "b", StandardCharsets.UTF_8);
		// Entries keep only the file names, not their folders a and b, as the unzip paths
		// out/中文.txt and out/b.txt show.
		File zip = ZipUtils.zip(List.of(a, b), new File(dir, "x.zip").getPath());
		ZipUtils.unzip(zip.getPath(), new File(dir, "out").getPath());
		assertEquals("甲", FileUtils.readFileToString(new File(dir, "out/中文.txt"), StandardCharsets.UTF_8));
		assertEquals("b", FileUtils.readFileToString(new File(dir, "out/b.txt"), StandardCharsets.UTF_8));
	}
}
