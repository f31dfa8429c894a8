/*
 * Sleep helper that swallows InterruptedException and returns early without re-setting the
 * interrupt status.
 */
package com.sf.tdop.ascs.framework.support.util;

/**
 * 线程工具
 *
 */
public final class ThreadUtils {

	/**
	 * 休眠，不抛出 InterruptedException
	 */
	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException ignored) {
		}
	}

}
