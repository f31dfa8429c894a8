/*
 * Contract for components that can be told to truncate themselves.
 */
package com.sf.tdop.ascs.framework.support;

public interface Truncatable {
	void truncate();
}
