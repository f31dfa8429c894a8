/*
 * Garbles a Chinese string by decoding its UTF-8 bytes as ISO-8859-1, then checks that
 * EncodingUtils.utf8 gives the original back.
 */
package com.sf.tdop.ascs.framework.support.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class EncodingUtilsTest {

	@Test
	void utf8TextReadAsIsoComesBackRight() {
		String garbled = new String("顺丰速运".getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1);
		assertEquals("顺丰速运", EncodingUtils.utf8(garbled));
	}
}
