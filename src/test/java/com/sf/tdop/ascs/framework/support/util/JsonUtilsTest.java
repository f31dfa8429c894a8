/*
 * Checks that JsonUtils round-trips beans, and generic lists and maps through a TypeReference. It
 * also checks that reading ignores unknown properties and matches property names in any case.
 */
package com.sf.tdop.ascs.framework.support.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class JsonUtilsTest {

	@Test
	void objectsListsAndMapsGoToJsonAndBack() throws Exception {
		NetworkUtils.NetworkAdapter adapter = new NetworkUtils.NetworkAdapter();
		adapter.setName("eth0");
		adapter.setWifi(true);
		String json = JsonUtils.toString(adapter);
		// The bean is compared through its toString output before and after the round trip.
		assertEquals(adapter.toString(), JsonUtils.toObject(json, NetworkUtils.NetworkAdapter.class).toString());

		List<Map<String, Integer>> list = JsonUtils.toList("[{\"a\":1}]", new TypeReference<List<Map<String, Integer>>>() {
		});
		assertEquals(List.of(Map.of("a", 1)), list);
		// toStringQuietly writes compact JSON with no spaces, so it matches the input text
		// exactly.
		assertEquals("[{\"a\":1}]", JsonUtils.toStringQuietly(list));
		assertEquals(Map.of("k", List.of(2)), JsonUtils.toMap("{\"k\":[2]}", new TypeReference<Map<String, List<Integer>>>() {
		}));
	}

	@Test
	void unknownPropertiesAreIgnoredAndNamesMatchInAnyCase() throws Exception {
		// NAME in capitals still fills name, and the unknown field does not cause a failure.
		NetworkUtils.NetworkAdapter adapter = JsonUtils.toObject("{\"NAME\":\"wlan0\",\"unknown\":1}", NetworkUtils.NetworkAdapter.class);
		assertEquals("wlan0", adapter.getName());
	}
}
