/*
 * Records how long this JVM has been running, in whole seconds, from the runtime bean. One shared
 * instance is reached through get(), and observers are attached to it through addObserver0.
 */
package com.sf.tdop.ascs.framework.support.monitor.system;

import com.sf.tdop.ascs.framework.support.monitor.AbstractMonitor;

import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;
import java.util.Observer;

public class UptimeMonitor extends AbstractMonitor {
	
	private RuntimeMXBean runtimeMXBean = ManagementFactory.getRuntimeMXBean();

	private volatile long uptime;
	
	private static UptimeMonitor instance = new UptimeMonitor("uptime");
	
	public static UptimeMonitor get() {
		return instance;
	}
	
	public static void addObserver0(Observer o) {
		instance.addObserver(o);
	}
	
	private UptimeMonitor(String name) {
		super(name);
	}

	public long getUptime() {
		return this.uptime;
	}

	@Override
	public void execute() {
		if (this.runtimeMXBean != null) {
			// getUptime() is in milliseconds; integer division truncates, for example 90500 ms is
			// stored as 90 seconds.
			this.uptime = this.runtimeMXBean.getUptime() / 1000;
		}
	}
}
