/*
 * Delegates to the parent factory with the given pool name and true; the no-argument form uses
 * daemon-pool.
 */
package com.sf.tdop.ascs.framework.support.thread;

/**
 * 创建守护线程
 *
 */
public class DaemonThreadFactory extends DefaultThreadFactory {

    public DaemonThreadFactory() {
        this("daemon-pool");
    }

    public DaemonThreadFactory(String poolName) {
        super(poolName, true);
    }

}
