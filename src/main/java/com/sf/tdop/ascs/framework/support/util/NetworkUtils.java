/*
 * Lists the host's physical network adapters and picks one by position, mainly to find a local
 * IPv4 address for a socket. all() walks every interface the JVM reports, keeps those passing
 * isPhyical, and copies name, index, first IPv4, a wireless flag and the MAC into a
 * NetworkAdapter. ethernet, wifi and phyical each call all() again and index into its result, so
 * positions follow the enumeration order and nothing is cached between calls. defaultIfBlank
 * builds on ethernet to supply an address when none is configured.
 */
package com.sf.tdop.ascs.framework.support.util;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.SocketAddress;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;

import javax.xml.bind.DatatypeConverter;

import org.apache.commons.lang3.StringUtils;

public final class NetworkUtils {

    /**
     * Returns a fresh array on each call, empty when no interface qualifies, because the interface
     * enumeration is read again every time.
     */
    public static NetworkAdapter[] all() throws SocketException {
        List<NetworkAdapter> result = new ArrayList<>();
        Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
        while (networkInterfaces.hasMoreElements()) {
            NetworkInterface networkInterface = networkInterfaces.nextElement();
            if (isPhyical(networkInterface)) {
                NetworkAdapter networkAdapter = new NetworkAdapter();
                networkAdapter.setName(networkInterface.getName());
                networkAdapter.setIndex(networkInterface.getIndex());
                networkAdapter.setIpv4(ipv4(networkInterface));
                networkAdapter.setWifi(isWifi(networkInterface));
                // The hardware address cannot be null here because isPhyical rejects such
                // interfaces; printHexBinary renders it as uppercase hex without separators, so
                // six bytes give twelve characters.
                networkAdapter.setMac(DatatypeConverter.printHexBinary(networkInterface.getHardwareAddress()));
                result.add(networkAdapter);
            }
        }
        return result.toArray(new NetworkAdapter[0]);
    }

    /**
     * Ethernet here means every physical adapter not flagged as wireless; index counts only those,
     * and an index at or past their count gives null, e.g. index 1 with one wired adapter returns
     * null.
     */
    public static NetworkAdapter ethernet(int index) throws SocketException {
        NetworkAdapter[] ethernetAdapters = Arrays.stream(all()).filter(adapter -> !adapter.isWifi()).toArray(NetworkAdapter[]::new);
        if (index < ethernetAdapters.length) {
            return ethernetAdapters[index];
        }
        return null;
    }

    public static NetworkAdapter wifi(int index) throws SocketException {
        NetworkAdapter[] wifiAdapters = Arrays.stream(all()).filter(NetworkAdapter::isWifi).toArray(NetworkAdapter[]::new);
        if (index < wifiAdapters.length) {
            return wifiAdapters[index];
        }
        return null;
    }

    /**
     * Indexes the unfiltered physical list, so with one wired and one wireless adapter, index 1
     * may be either, depending on enumeration order.
     */
    public static NetworkAdapter phyical(int index) throws SocketException {
        NetworkAdapter[] networkAdapters = all();
        if (index < networkAdapters.length) {
            return networkAdapters[index];
        }
        return null;
    }

    /**
     * A non-blank local host takes priority and is handed to InetSocketAddress, which resolves it;
     * otherwise the IPv4 of the ethernet adapter at defaultIndex is used, and null means there is
     * no such adapter.
     */
    public static SocketAddress defaultIfBlank(String local, int port, int defaultIndex) throws SocketException {
        if (StringUtils.isNotBlank(local)) {
            return new InetSocketAddress(local, port);
        }
        NetworkAdapter networkAdapter = ethernet(defaultIndex);
        if (networkAdapter != null) {
            return new InetSocketAddress(networkAdapter.getIpv4(), port);
        }
        return null;
    }

    /**
     * An interface must pass every check: not virtual, not loopback, a non-empty hardware address,
     * a name containing wlan or eth (case-sensitive), and a display name without virtual in any
     * case; names such as lo or tun0 fail the name test.
     */
    private static boolean isPhyical(NetworkInterface networkInterface) throws SocketException {
        return !networkInterface.isVirtual()
                && !networkInterface.isLoopback()
                && networkInterface.getHardwareAddress() != null
                && networkInterface.getHardwareAddress().length >= 1
                && StringUtils.containsAny(networkInterface.getName(), "wlan", "eth")
                && !StringUtils.containsIgnoreCase(networkInterface.getDisplayName(), "virtual");
    }

    /**
     * Wireless detection looks only at the display name containing Wireless, ignoring case; the
     * short name such as wlan0 is not consulted.
     */
    private static boolean isWifi(NetworkInterface networkInterface) {
        return StringUtils.containsIgnoreCase(networkInterface.getDisplayName(), "Wireless");
    }

    /**
     * Returns the first non-loopback IPv4 address in the interface's enumeration order, or an
     * empty string when there is none, so callers get a string rather than null.
     */
    private static String ipv4(NetworkInterface networkInterface) {
        Enumeration<InetAddress> inetAddresses = networkInterface.getInetAddresses();
        while (inetAddresses.hasMoreElements()) {
            InetAddress inetAddress = inetAddresses.nextElement();
            if (inetAddress instanceof Inet4Address && !inetAddress.isLoopbackAddress()
                    && inetAddress.getHostAddress() != null && inetAddress.getHostAddress().indexOf(':') == -1) {
                return inetAddress.getHostAddress();
            }
        }
        return "";
    }

    /**
     * Mutable holder filled by all(); index is the operating system's interface index, not the
     * position that ethernet, wifi or phyical use.
     */
    public static class NetworkAdapter {
        private int index;
        private String mac;
        private String name;
        private String ipv4;
        private boolean isWifi;

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIpv4() {
            return ipv4;
        }

        public void setIpv4(String ipv4) {
            this.ipv4 = ipv4;
        }

        public boolean isWifi() {
            return isWifi;
        }

        public void setWifi(boolean isWifi) {
            this.isWifi = isWifi;
        }

        public String getMac() {
            return mac;
        }

        public void setMac(String mac) {
            this.mac = mac;
        }

        @Override
        public String toString() {
            return String.format("index = %d, name = %s, mac = %s, ipv4 = %s, isWifi = %s", index, name, mac, ipv4, isWifi);
        }
    }
}
