/*
 * Keeps entries with a per-entry expiry time. A concurrent map serves lookups, while a priority
 * queue ordered by expiry lets a background daemon thread drop due entries from its head. The lock
 * guards the queue and keeps it in step with the map, whereas get and containsKey read the map
 * without locking. Removal listeners run asynchronously through CompletableFuture.runAsync.
 */
package com.sf.tdop.ascs.framework.support.cache;

import com.sf.tdop.ascs.framework.support.thread.DaemonThreadFactory;

import java.util.Map;
import java.util.PriorityQueue;
import java.util.Queue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class LocalCache<K, V> {
	private Lock lock = new ReentrantLock();
	
	private RemovalListener<K, V> removalListener;
	
	private Queue<Element<K, V>> queue = new PriorityQueue<>();
	private Map<K, Element<K, V>> cache = new ConcurrentHashMap<>();
	
	public LocalCache() {
		this(1L, TimeUnit.SECONDS);
	}
	
	public LocalCache<K, V> removalListener(RemovalListener<K, V> removalListener) {
		this.removalListener = removalListener;
		return this;
	}
	
	/**
	 * Each instance starts its own scheduler thread, which sweeps every precision units. An entry
	 * may therefore stay readable for up to about one precision after it expires.
	 */
	public LocalCache(long precision, TimeUnit unit) {
		Executors.newSingleThreadScheduledExecutor(new DaemonThreadFactory("local-cache")).scheduleWithFixedDelay(() -> {
			// Taken once per sweep. An entry put with a 5 s ttl at 1000 ms expires at 6000 ms and
			// is dropped by the first sweep whose now is at least 6000.
			long now = System.currentTimeMillis();
			while (true) {
				lock.lock();
				try {
					Element<K, V> element = queue.peek();
					if (element == null || element.timestamp > now) {
						break;
					}
					
					cache.remove(element.key);
					queue.poll();
					
					if (removalListener != null) {
						CompletableFuture.runAsync(() -> removalListener.onRemoval(element.key, element.value, RemovalCause.EXPIRED));
					}
				} finally {
					lock.unlock();
				}
			}
		}, precision, precision, unit);
	}
	
	public void put(K key, V value, long ttl, TimeUnit unit) {
		long timestamp = System.currentTimeMillis() + unit.toMillis(ttl);
		
		Element<K, V> element = new Element<K, V>(key, value, timestamp);
		lock.lock();
		try {
			queue.add(element);
			// The replaced element is taken out of the queue; otherwise its earlier expiry would
			// evict the new entry under the same key.
			Element<K , V> old = cache.put(key, element);
			if (old != null) {
				queue.remove(old);
			}
		} finally {
			lock.unlock();
		}

	}
	
	public V get(K key) {
		Element<K, V> element = cache.get(key);
		return element == null ? null : element.value;
	}
	
	public V remove(K key) {
		lock.lock();
		try {
			Element<K, V> element = cache.remove(key);
			if (element != null) {
				queue.remove(element);
			}
			
			if (removalListener != null && element != null) {
				CompletableFuture.runAsync(() -> removalListener.onRemoval(element.key, element.value, RemovalCause.EXPLICIT));
			}
			return element == null ? null : element.value;
		} finally {
			lock.unlock();
		}
	}
	
	public boolean containsKey(K key) {
		return cache.containsKey(key);
	}
	
	private static class Element<K, V> implements Comparable<Element<K, V>> {
		private K key;
		private V value;
		private long timestamp;
		
		public Element(K key, V value, long timestamp) {
			this.value = value;
			this.key = key;
			this.timestamp = timestamp;
		}
		
		@Override
		public int compareTo(Element<K, V> o) {
			// Returns only the sign, since casting the long difference to int could flip it.
			long result = this.timestamp - o.timestamp;
			if (result > 0) {
				return 1;
			} else if (result < 0) {
				return -1;
			} else {
				return 0;
			}
		}
		
	}
}
