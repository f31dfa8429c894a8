/*
 * Checks ProcessUtils by launching a second JVM that runs this class's main. That JVM must be
 * found as another process of the same main class and then killed by its pid.
 */
package com.sf.tdop.ascs.framework.support.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.junit.jupiter.api.Test;

class ProcessUtilsTest {

	/** the second JVM: says it is up, then waits to be killed */
	public static void main(String[] args) throws Exception {
		System.out.println("up");
		Thread.sleep(60_000);
	}

	@Test
	void seesAnotherJvmOfTheSameMainClassAndKillsIt() throws Exception {
		assertEquals(ProcessHandle.current().pid(), ProcessUtils.getMyProcessId());
		// Before the child starts, this JVM is the only process of the class.
		assertTrue(ProcessUtils.isSingleton(ProcessUtilsTest.class));

		// The same class path lets the child run this test class's main.
		Process child = new ProcessBuilder("java", "-cp", System.getProperty("java.class.path"), ProcessUtilsTest.class.getName()).start();
		try {
			// Reading "up" waits until the child's main is running, so the lookups below can see
			// it.
			assertEquals("up", new BufferedReader(new InputStreamReader(child.getInputStream())).readLine());
			int pid = (int) child.pid();
			assertFalse(ProcessUtils.isSingleton(ProcessUtilsTest.class));
			assertArrayEquals(new Integer[] {pid}, ProcessUtils.getOtherProcessIds(ProcessUtilsTest.class));
			assertTrue(ProcessUtils.hasProcessId(pid));

			ProcessUtils.kill(pid, 10);
			// The pid must be gone as soon as kill returns, so kill must not return before the
			// process exits.
			assertFalse(ProcessUtils.hasProcessId(pid));
			assertFalse(child.isAlive());
		} finally {
			// Destroyed in finally so that a failed assertion does not leave the child sleeping
			// for a minute.
			child.destroyForcibly();
		}
	}
}
