/*
 * Samples whole-system CPU load from the platform operating-system bean into a volatile field, so
 * other threads can read the latest value through getCpuAvgLoad() without locking. One shared
 * instance is built when the class loads and is reached through get(); observers are attached to
 * that same instance through addObserver0. The processor count is read once, at construction.
 */
package com.sf.tdop.ascs.framework.support.monitor.system;

import com.sf.tdop.ascs.framework.support.monitor.AbstractMonitor;
import com.sun.management.OperatingSystemMXBean;

import java.lang.management.ManagementFactory;
import java.util.Observer;

public class CpuMonitor extends AbstractMonitor {

	/**
	 * The cast requires the platform bean to implement the com.sun.management interface, which
	 * provides getSystemCpuLoad().
	 */
	private OperatingSystemMXBean operatingSystemMXBean = (OperatingSystemMXBean) ManagementFactory
			.getOperatingSystemMXBean();

	private volatile double cpuAvgLoad;
	private volatile double cpuTemperature;
	private int availableProcessors = operatingSystemMXBean.getAvailableProcessors();

	private static CpuMonitor instance = new CpuMonitor("cpu");

	public static CpuMonitor get() {
		return instance;
	}

	public static void addObserver0(Observer o) {
		instance.addObserver(o);
	}

	private CpuMonitor(String name) {
		super(name);
	}

	public double getCpuAvgLoad() {
		return cpuAvgLoad;
	}

	public int getAvailableProcessors() {
		return availableProcessors;
	}

	public double getCpuTemperature() {
		return this.cpuTemperature;
	}

	@Override
	public void execute() {
		if (operatingSystemMXBean != null) {
			cpuAvgLoad = operatingSystemMXBean.getSystemCpuLoad();
			// getSystemCpuLoad() gives a fraction from 0.0 to 1.0, or a negative value when no
			// reading is available; for example, -1.0 is stored as 0, so readers always see a
			// value in 0..1.
			if (cpuAvgLoad < 0) {
				cpuAvgLoad = 0;
			}
		}
	}
}
