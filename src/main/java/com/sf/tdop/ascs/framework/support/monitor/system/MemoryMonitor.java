/*
 * Samples free physical memory from the platform operating-system bean into a volatile field on
 * each execute(). Total physical memory is read once, when the object is built. One shared
 * instance is reached through get(), and observers are attached to it through addObserver0.
 */
package com.sf.tdop.ascs.framework.support.monitor.system;

import com.sf.tdop.ascs.framework.support.monitor.AbstractMonitor;
import com.sun.management.OperatingSystemMXBean;

import java.lang.management.ManagementFactory;
import java.util.Observer;

public class MemoryMonitor extends AbstractMonitor {
	
	private OperatingSystemMXBean operatingSystemMXBean = ManagementFactory
			.getPlatformMXBean(OperatingSystemMXBean.class);

	private volatile long freeSize;
	/**
	 * Read once at construction, so it does not follow later changes in the machine's memory.
	 */
	private long totalSize = operatingSystemMXBean.getTotalPhysicalMemorySize();

	
	private static MemoryMonitor instance = new MemoryMonitor("memory");
	
	public static MemoryMonitor get() {
		return instance;
	}
	
	public static void addObserver0(Observer o) {
		instance.addObserver(o);
	}

	public MemoryMonitor(String name) {
		super(name);
	}

	public long getFreeSize() {
		return freeSize;
	}

	public long getTotalSize() {
		return totalSize;
	}

	@Override
	public void execute() {
		if (operatingSystemMXBean != null) {
			freeSize = operatingSystemMXBean.getFreePhysicalMemorySize();
		}
	}
}
