/*
 * Base for periodic samplers run on their own thread. run loops forever: it calls execute, marks
 * the Observable changed, notifies observers and sleeps five seconds. A failed sample is logged
 * and the loop continues.
 */
package com.sf.tdop.ascs.framework.support.monitor;

import com.sf.tdop.ascs.framework.support.util.ThreadUtils;

import java.util.Observable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 定时采样，采样后通知观察者
 */
public abstract class AbstractMonitor extends Observable implements Monitor, Runnable {
	private static final Logger logger = LoggerFactory.getLogger(AbstractMonitor.class);

	private static final long DEFAULT_INTERVAL = 1000L * 5;

	private final String name;

	public AbstractMonitor(String name) {
		this.name = name;
	}

	@Override
	public void run() {
		for (;;) {
			try {
				execute();

				// Observable.notifyObservers does nothing unless the changed flag is set first.
				setChanged();

				notifyObservers();
			} catch (Exception e) {
				logger.error(String.format("Monitor %s failed", name), e);
			}

			// ThreadUtils.sleep swallows interrupts, so interrupting the thread does not end this
			// loop.
			ThreadUtils.sleep(DEFAULT_INTERVAL);
		}
	}
}
