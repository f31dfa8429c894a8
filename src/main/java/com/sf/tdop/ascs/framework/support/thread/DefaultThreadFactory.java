/*
 * Thread factory that names threads poolName-thread-N, with N counting from 1 for each factory
 * instance, and sets the daemon flag fixed at construction.
 */
package com.sf.tdop.ascs.framework.support.thread;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 以线程池名称命名线程
 *
 */
public class DefaultThreadFactory implements ThreadFactory {

    private final AtomicInteger threadNumber = new AtomicInteger(1);
    private final String poolName;
    private final boolean daemon;

    public DefaultThreadFactory(String poolName, boolean daemon) {
        this.poolName = poolName;
        this.daemon = daemon;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        // getAndIncrement is atomic, so concurrent calls get distinct numbers, for example
        // monitor-thread-1 and then monitor-thread-2.
        Thread thread = new Thread(runnable, poolName + "-thread-" + threadNumber.getAndIncrement());
        thread.setDaemon(daemon);
        return thread;
    }

}
