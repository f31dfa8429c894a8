/*
 * Supplies a value for a key on a cache miss and may throw.
 */
package com.sf.tdop.ascs.framework.support.cache;

@FunctionalInterface
public interface CacheLoader<K, V> {
	public V load(K key) throws Exception;
}
