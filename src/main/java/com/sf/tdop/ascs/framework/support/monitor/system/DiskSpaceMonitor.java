/*
 * Tracks disk use on its own loop: every five minutes it reads free space on the root file system
 * and the total size of the working directory tree, then notifies observers. One shared instance
 * is built when the class loads; callers read its volatile fields through the getters.
 */
package com.sf.tdop.ascs.framework.support.monitor.system;

import com.sf.tdop.ascs.framework.support.monitor.AbstractMonitor;

import java.io.File;
import java.util.Observer;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DiskSpaceMonitor extends AbstractMonitor {
	private static final Logger logger = LoggerFactory.getLogger(DiskSpaceMonitor.class);

	/**
	 * 1000 * 60 * 5 = 300000 ms, so one pass runs every five minutes.
	 */
	private static final long DEFAULT_INTERVAL = 1000L * 60 * 5;

	private File rootDir = new File("/");
	private File currentDir = new File(".");

	private volatile long freeSpace;
	private volatile long usageSpace;
	/**
	 * Total space of "/" is read once, at construction, and never refreshed.
	 */
	private long totalSpace = rootDir.getTotalSpace();

	public DiskSpaceMonitor(String name) {
		super(name);
	}

	private static DiskSpaceMonitor instance = new DiskSpaceMonitor("disk");

	public static DiskSpaceMonitor get() {
		return instance;
	}

	public static void addObserver0(Observer o) {
		instance.addObserver(o);
	}

	public long getFreeSpace() {
		return freeSpace;
	}

	public long getTotalSpace() {
		return totalSpace;
	}
	
	public long getUsageSpace() {
		return usageSpace;
	}
	
	/**
	 * A value set here only lasts until the next execute(), which overwrites it.
	 */
	public void setUsageSpace( long usageSpace ) {
		this.usageSpace = usageSpace;
	}

	@Override
	public void run() {
		for (;;) {
			// An exception in one pass is logged and the loop carries on, so a single failed
			// reading does not end monitoring.
			try {
				execute();

				// The changed flag is set right before notifying, so that each pass reaches
				// observers.
				setChanged();

				notifyObservers();
			} catch (Exception e) {
				logger.error(e.getMessage(), e);
			}

			// An interrupt only cuts the current sleep short; the loop keeps running and starts
			// the next pass at once.
			try {
				Thread.sleep(DEFAULT_INTERVAL);
			} catch (InterruptedException e) {

			}
		}
	}

	@Override
	public void execute() {
		if (rootDir != null) {
			freeSpace = rootDir.getFreeSpace();
		}
		
		// sizeOfDirectory walks the whole tree under the working directory and returns its byte
		// count. It is not limited to the root file system.
		usageSpace = FileUtils.sizeOfDirectory(currentDir);
	}
}
