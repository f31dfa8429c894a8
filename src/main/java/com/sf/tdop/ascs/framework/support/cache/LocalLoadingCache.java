/*
 * Adds load-on-miss to LocalCache. get returns a cached non-null value, or else calls the loader,
 * stores the result with the builder's ttl (3 seconds by default) and returns it.
 */
package com.sf.tdop.ascs.framework.support.cache;

import java.util.concurrent.CompletionException;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

public class LocalLoadingCache<K, V> extends LocalCache<K, V> {
	private Function<K, V> mappingFunction;
	
	private LocalLoadingCache(Builder<K, V> builder, CacheLoader<K, V> loader) {
		mappingFunction = k -> {
			try {
				V value = loader.load(k);
				put(k, value, builder.ttl, builder.unit);
				return value;
			} catch (Exception e) {
				// Loader failures surface unchecked as a CompletionException wrapping the cause.
				throw new CompletionException(e);
			}
		};
	}
	
	public static Builder<Object, Object> newBuilder() {
		return new Builder<>();
	}
	
	public static class Builder<K, V> {
		private long ttl = 3;
		private TimeUnit unit = TimeUnit.SECONDS;
		
		public Builder<K, V> expireAfterWrite(long ttl, TimeUnit unit) {
			this.ttl = ttl;
			this.unit = unit;
			
			return this;
		}
		
		public <K1 extends K, V1 extends V> LocalLoadingCache<K1, V1> build(CacheLoader<K1, V1> loader) {
			@SuppressWarnings("unchecked")
			Builder<K1, V1> self = (Builder<K1, V1>) this;
			return new LocalLoadingCache<>(self, loader);
		}
		
	}

	@Override
	public V get(K key) {
		V value = super.get(key);
		// A stored null counts as a miss, so null results are reloaded on every call.
		if (value != null) {
			return value;
		}
		
		return mappingFunction.apply(key);
	}
	
}
