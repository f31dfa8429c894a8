/*
 * Callback given the key, value and cause of each cache removal.
 */
package com.sf.tdop.ascs.framework.support.cache;

@FunctionalInterface
public interface RemovalListener<K, V> {
	void onRemoval(K k, V v, RemovalCause cause);
}
