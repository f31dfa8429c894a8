/*
 * Checks that CommandUtils.run works in a given folder, and checks ApplicationUtils.restart.
 * Restart rewrites the startup script with the chosen profile and adds or removes JMX options for
 * performance debugging. It then runs the restart script with this process's id. Both scripts are
 * real files in the working directory, and the restart script writes its first argument to a file
 * that the test polls.
 */
package com.sf.tdop.ascs.framework.support.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sf.tdop.ascs.framework.support.Environment;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ApplicationUtilsTest {
	/**
	 * The exact option string that restart must insert after "java" when performance debugging is
	 * on.
	 */
	private static final String JMX = "-Dcom.sun.management.jmxremote -Dcom.sun.management.jmxremote.port=9999 "
			+ "-Dcom.sun.management.jmxremote.authenticate=false -Dcom.sun.management.jmxremote.ssl=false";

	@TempDir
	File dir;

	@Test
	void runsAScriptInItsFolder() throws Exception {
		CommandUtils.run(dir.getPath(), "pwd > where.txt").waitFor();
		// The canonical path is compared because pwd prints the resolved directory, which can
		// differ from the temp path when it runs through a symbolic link.
		assertEquals(dir.getCanonicalPath(), FileUtils.readFileToString(new File(dir, "where.txt"), StandardCharsets.UTF_8).trim());
	}

	@Test
	void restartRewritesStartupAndRunsRestartWithItsPid() throws Exception {
		File startup = new File(ApplicationUtils.SCRIPT_OF_STARTUP);
		File restart = new File(ApplicationUtils.SCRIPT_OF_RESTART);
		File restarted = new File("restarted.txt");
		FileUtils.deleteQuietly(restarted);
		FileUtils.write(startup, "java -Dspring.profiles.active=dev -jar app.jar", StandardCharsets.UTF_8);
		FileUtils.write(restart, "#!/bin/sh\necho $1 > restarted.txt\n", StandardCharsets.UTF_8);
		restart.setExecutable(true);

		assertFalse(ApplicationUtils.isPerformanceDebug());
		ApplicationUtils.restart(Environment.SIT, true);
		assertEquals("java " + JMX + " -Dspring.profiles.active=sit -jar app.jar", FileUtils.readFileToString(startup, StandardCharsets.UTF_8));
		assertTrue(ApplicationUtils.isPerformanceDebug());
		// The restart script runs in the background, so the file is polled for up to about 10
		// seconds until it is not empty.
		for (int i = 0; i < 100 && restarted.length() == 0; i++) {
			Thread.sleep(100);
		}
		assertEquals(String.valueOf(ProcessUtils.getMyProcessId()), FileUtils.readFileToString(restarted, StandardCharsets.UTF_8).trim());

		// Turning debugging off removes the JMX options again while the profile switches to prd.
		ApplicationUtils.restart(Environment.PRD, false);
		assertEquals("java -Dspring.profiles.active=prd -jar app.jar", FileUtils.readFileToString(startup, StandardCharsets.UTF_8));
		assertFalse(ApplicationUtils.isPerformanceDebug());
	}
}
