/*
 * Checks that Environment maps a code to its constant in any letter case and falls back to
 * WORKSTATION for blank or unknown codes. It also checks that path() creates the environment's
 * folder and returns a relative path inside it.
 */
package com.sf.tdop.ascs.framework.support;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.Test;

class EnvironmentTest {

	@Test
	void valueOfFindsTheCodeInAnyCaseAndFallsBackToWorkstation() {
		assertSame(Environment.SIT, Environment.valueOf("SiT"));
		assertSame(Environment.WORKSTATION, Environment.valueOf(" "));
		assertSame(Environment.WORKSTATION, Environment.valueOf("unknown"));
		assertSame(Environment.WORKSTATION, Environment.current());
	}

	@Test
	void pathMakesTheFolderOfTheEnvironment() {
		// The folder is deleted first, so the isDirectory check below proves that path() created
		// it and did not just find it from an earlier run.
		FileUtils.deleteQuietly(new File("workstation"));
		assertEquals("./workstation/config.properties", Environment.path("config.properties"));
		assertTrue(new File("workstation").isDirectory());
	}
}
