/*
 * Produces one device number per JVM, computed on the first call and cached: an adapter MAC from
 * NetworkUtils, else a MAC parsed from ipconfig /all output, else a random UUID.
 */
package com.sf.tdop.ascs.framework.support.util;

import java.net.SocketException;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 设备编码获取和生成规则：MAC地址 > 命令行解析的MAC地址 > UUID
 *
 */
public class DeviceUtils {

	private static final Logger logger = LoggerFactory.getLogger(DeviceUtils.class);

	private static volatile String deviceNo;

	private static Pattern PATTERN_OF_MAC = Pattern.compile("(?:Ethernet adapter|以太网适配器)[\\s\\S]+?(([A-Z0-9]{2}-){5}[A-Z0-9]{2})");


	public static String generateNo() {
		// Double-checked locking on the volatile field computes the value once even when several
		// threads make the first call together.
		if (deviceNo == null) {
			synchronized (DeviceUtils.class) {
				if (deviceNo == null) {
					deviceNo = fromMac();

					if (StringUtils.isBlank(deviceNo)) {
						deviceNo = fromCmd();
						if (StringUtils.isBlank(deviceNo)) {
							deviceNo = UUID.randomUUID().toString();
						}
					}
				}
			}
		}
		return deviceNo;
	}


	private static String fromMac() {
		String mac = "";
		try {
			for (NetworkUtils.NetworkAdapter eth : NetworkUtils.all()) {
				if (StringUtils.isNotBlank(eth.getIpv4())) {
					mac = eth.getMac();
					if (StringUtils.startsWith(eth.getIpv4(), "10.")) {
						break;
					}
				}
			}
		} catch (SocketException e) {
			logger.warn(e.getMessage());
		}
		return mac;
	}

	private static String fromCmd() {
		try {
			String out = CommandUtils.exec("cmd /c ipconfig /all");
			Matcher matcher = PATTERN_OF_MAC.matcher(out);
			if (!matcher.find()) {
				return "";
			}
			return matcher.group(1).replace("-", "");
		} catch (Exception e) {
			logger.warn(e.getMessage());
			return "";
		}
	}

}
