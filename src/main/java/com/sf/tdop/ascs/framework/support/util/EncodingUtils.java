/*
 * Reinterprets a string's ISO-8859-1 bytes as UTF-8, recovering text that was decoded with the
 * wrong charset.
 */
package com.sf.tdop.ascs.framework.support.util;

import java.nio.charset.StandardCharsets;

import org.apache.commons.lang3.StringUtils;

/**
 * 字符处理
 *
 */
public class EncodingUtils {

	/**
	 * 将字符串强制转换为UTF8编码，避免出现乱码
	 *
	 */
	public static String utf8(String source) {
		return StringUtils.toEncodedString(source.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
	}

}
