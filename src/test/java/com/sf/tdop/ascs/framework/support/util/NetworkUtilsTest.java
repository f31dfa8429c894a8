/*
 * Checks NetworkUtils on the real machine. all() must list only non-loopback adapters whose names
 * contain eth or wlan, each with a 12-digit upper-case hex MAC. DeviceUtils.generateNo must return
 * a stable value that equals an adapter's MAC whenever some adapter has an IPv4 address.
 */
package com.sf.tdop.ascs.framework.support.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.util.Arrays;

import javax.xml.bind.DatatypeConverter;

import org.apache.commons.lang3.StringUtils;
import org.junit.jupiter.api.Test;

class NetworkUtilsTest {

	@Test
	void listsPhysicalAdaptersWithTheirMac() throws Exception {
		NetworkUtils.NetworkAdapter[] adapters = NetworkUtils.all();
		NetworkInterface eth0 = NetworkInterface.getByName("eth0");
		// If eth0 exists, its MAC printed as upper-case hex without separators must match the
		// listed adapter. If it does not exist, no adapter named eth0 may be listed.
		assertEquals(eth0 == null ? null : DatatypeConverter.printHexBinary(eth0.getHardwareAddress()),
				Arrays.stream(adapters).filter(a -> a.getName().equals("eth0")).map(a -> a.getMac()).findFirst().orElse(null));
		for (NetworkUtils.NetworkAdapter adapter : adapters) {
			assertTrue(StringUtils.containsAny(adapter.getName(), "eth", "wlan"));
			assertTrue(adapter.getMac().matches("[0-9A-F]{12}"));
			assertFalse(NetworkInterface.getByName(adapter.getName()).isLoopback());
		}
		// phyical returns null when given the number of listed adapters.
		assertNull(NetworkUtils.phyical(adapters.length));
		// With a non-blank host, the result is that host with port 80.
		assertEquals(new InetSocketAddress("127.0.0.1", 80), NetworkUtils.defaultIfBlank("127.0.0.1", 80, 0));
	}

	@Test
	void deviceNumberIsTheMacOfAnAdapterWithAnAddress() throws Exception {
		String no = DeviceUtils.generateNo();
		assertFalse(StringUtils.isBlank(no));
		assertEquals(no, DeviceUtils.generateNo());
		// The MAC check only holds when some adapter has an IPv4 address, so it is skipped
		// otherwise.
		if (Arrays.stream(NetworkUtils.all()).anyMatch(a -> StringUtils.isNotBlank(a.getIpv4()))) {
			assertTrue(Arrays.stream(NetworkUtils.all()).anyMatch(a -> a.getMac().equals(no)));
		}
	}
}
