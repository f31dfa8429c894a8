/*
 * Starts each monitor singleton on a daemon thread and waits for its first observer notification.
 * It then checks that the sampled values fall in plausible ranges.
 */
package com.sf.tdop.ascs.framework.support.monitor.system;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sf.tdop.ascs.framework.support.monitor.AbstractMonitor;

import java.lang.management.ManagementFactory;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class SystemMonitorsTest {

	/**
	 * Fails if the observer's latch is not counted down within 10 seconds. The daemon thread
	 * cannot keep the JVM alive after the tests end.
	 */
	private static void sample(AbstractMonitor monitor) throws InterruptedException {
		CountDownLatch notified = new CountDownLatch(1);
		monitor.addObserver((o, arg) -> notified.countDown());
		Thread thread = new Thread(monitor);
		thread.setDaemon(true);
		thread.start();
		assertTrue(notified.await(10, TimeUnit.SECONDS));
	}

	@Test
	void monitorsStartedInAThreadNotifyWithSampledValues() throws Exception {
		sample(CpuMonitor.get());
		assertTrue(CpuMonitor.get().getCpuAvgLoad() >= 0 && CpuMonitor.get().getCpuAvgLoad() <= 1);
		sample(MemoryMonitor.get());
		assertTrue(MemoryMonitor.get().getFreeSize() > 0 && MemoryMonitor.get().getFreeSize() <= MemoryMonitor.get().getTotalSize());
		sample(DiskSpaceMonitor.get());
		assertTrue(DiskSpaceMonitor.get().getFreeSpace() > 0 && DiskSpaceMonitor.get().getUsageSpace() > 0);
		// The pause makes the JVM at least a second old. The whole-second uptime can then be
		// checked as at least 1 and at most the runtime bean's milliseconds divided by 1000.
		Thread.sleep(1100);
		sample(UptimeMonitor.get());
		assertTrue(UptimeMonitor.get().getUptime() >= 1 && UptimeMonitor.get().getUptime() <= ManagementFactory.getRuntimeMXBean().getUptime() / 1000);
	}
}
