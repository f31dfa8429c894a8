/*
 * Runs work on background pools, wrapped in a JavaFX Task that callers can observe. The Task runs
 * on the fx-task pool and blocks there while the callable or runnable runs on the separate
 * fx-callback pool, so the Task finishes when the inner future does, and a failure becomes the
 * Task's exception wrapped in an ExecutionException.
 */
package com.sf.tdop.ascs.framework.support.util;

import com.sf.tdop.ascs.framework.support.thread.DaemonThreadFactory;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javafx.concurrent.Task;

public class TaskUtils {

    private static final ExecutorService TASK_EXECUTOR = Executors.newCachedThreadPool(new DaemonThreadFactory("fx-task"));
    private static final ExecutorService CALLABLE_EXECUTOR = Executors.newCachedThreadPool(new DaemonThreadFactory("fx-callback"));

    public static <R> Task<R> call(Callable<R> callable) {
        Task<R> task = new Task<R>() {
            @Override
            protected R call() throws Exception {
                return CALLABLE_EXECUTOR.submit(callable).get();
            }
        };
        TASK_EXECUTOR.submit(task);
        return task;
    }

    /**
     * Submits an existing Task as it is, without the second pool.
     */
    public static <R> Task<R> call(Task<R> task) {
        TASK_EXECUTOR.submit(task);
        return task;
    }

    public static Task<Void> run(Runnable runnable) {
        Task<Void> task = new Task<Void>() {
            @Override
            protected Void call() throws Exception {
                CALLABLE_EXECUTOR.submit(runnable).get();
                return null;
            }
        };
        TASK_EXECUTOR.submit(task);
        return task;
    }


}
