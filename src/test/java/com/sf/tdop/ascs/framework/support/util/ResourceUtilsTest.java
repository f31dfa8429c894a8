/*
 * Checks that ResourceUtils reads a class-path resource as UTF-8 text. It also checks that
 * ResourceUtils copies the resource to a file whose parent folder, copy, does not exist yet.
 */
package com.sf.tdop.ascs.framework.support.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ResourceUtilsTest {

	@TempDir
	File dir;

	@Test
	void copiesAResourceToAFileAndReadsItAsText() throws Exception {
		assertEquals("顺丰 resource\n", ResourceUtils.toString("/resource.txt"));
		File file = new File(dir, "copy/resource.txt");
		ResourceUtils.toFile("/resource.txt", file.getPath());
		assertEquals("顺丰 resource\n", FileUtils.readFileToString(file, StandardCharsets.UTF_8));
	}
}
