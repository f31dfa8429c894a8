/*
 * Why a cache entry was removed: it timed out or was removed on request.
 */
package com.sf.tdop.ascs.framework.support.cache;

public enum RemovalCause {
	EXPIRED, EXPLICIT;
}
