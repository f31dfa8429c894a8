/*
 * Checks that LocalCache entries expire after their own time and that the removal listener reports
 * the cause. It also checks that LocalLoadingCache calls its loader once per key and wraps loader
 * exceptions. The listener runs off the test thread, so its events go into a blocking queue and
 * are polled with timeouts.
 */
package com.sf.tdop.ascs.framework.support.cache;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletionException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

class LocalCacheTest {

	@Test
	void expiresAfterTtlAndTellsTheCause() throws Exception {
		BlockingQueue<String> removals = new LinkedBlockingQueue<>();
		LocalCache<String, String> cache = new LocalCache<String, String>(10, TimeUnit.MILLISECONDS)
				.removalListener((k, v, cause) -> removals.add(k + "=" + v + " " + cause));
		cache.put("a", "1", 50, TimeUnit.MILLISECONDS);
		cache.put("b", "2", 50, TimeUnit.MILLISECONDS);
		// Overwriting b with a one-minute time leaves only a to expire. The overwrite itself
		// raises no event: the first poll sees a's expiry, and the last poll finds nothing more.
		cache.put("b", "3", 1, TimeUnit.MINUTES);
		assertEquals("1", cache.get("a"));
		assertEquals("a=1 EXPIRED", removals.poll(2, TimeUnit.SECONDS));
		assertNull(cache.get("a"));
		assertEquals("3", cache.get("b"));

		assertEquals("3", cache.remove("b"));
		assertEquals("b=3 EXPLICIT", removals.poll(2, TimeUnit.SECONDS));
		assertNull(removals.poll(100, TimeUnit.MILLISECONDS));
	}

	@Test
	void loadingCacheLoadsOnceAndWrapsLoaderErrors() {
		AtomicInteger loads = new AtomicInteger();
		LocalLoadingCache<String, Integer> cache = LocalLoadingCache.newBuilder().expireAfterWrite(1, TimeUnit.MINUTES)
				.build(k -> {
					if (k.isEmpty()) {
						throw new IOException("no key");
					}
					return loads.incrementAndGet();
				});
		assertEquals(1, cache.get("k"));
		assertEquals(1, cache.get("k"));
		assertEquals(1, loads.get());
		// An empty key makes the loader throw a checked IOException, which get rethrows as a
		// CompletionException with the original as its cause.
		CompletionException e = assertThrows(CompletionException.class, () -> cache.get(""));
		assertEquals("no key", e.getCause().getMessage());
	}
}
