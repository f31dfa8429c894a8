/*
 * Contract for components that can be told to shut down.
 */
package com.sf.tdop.ascs.framework.support;

public interface Shutdownable {
	void shutdown();
}
