/*
 * Runs OmsNsConfig.config against a MockWebServer and checks both the request it sends and the
 * properties file it writes. The file starts with a sift.begin.tm timestamp and one old segment,
 * and the server answers with 100 segments. The request must carry that timestamp plus the Session
 * and Settings values set here. Afterwards the file must hold the old entry, the 100 new ones and
 * a later timestamp.
 */
package com.sf.tdop.ascs.framework.support.oms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.core.type.TypeReference;
import com.sf.tdop.ascs.framework.support.Environment;
import com.sf.tdop.ascs.framework.support.Session;
import com.sf.tdop.ascs.framework.support.config.SettingKey;
import com.sf.tdop.ascs.framework.support.config.Settings;
import com.sf.tdop.ascs.framework.support.util.JsonUtils;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.Test;

class OmsNsConfigTest {

	@Test
	void downloadsCachesAndWritesTheNumberSegments() throws Exception {
		File file = new File(Environment.path("oms-ns.properties"));
		// The colons are escaped as properties syntax needs, so the value loads with plain colons,
		// as the request check below expects.
		FileUtils.write(file, "sift.begin.tm=2026-01-01 00\\:00\\:00\n1999999=9\n", StandardCharsets.UTF_8);
		StringBuilder segments = new StringBuilder();
		for (int i = 0; i < 100; i++) {
			// Builds 100 JSON segment objects with codes 1380000 to 1380099, each with type code
			// 1, joined by commas.
			segments.append(segments.length() == 0 ? "" : ",").append("{\"nsCode\":\"").append(1380000 + i).append("\",\"nsTypeCode\":\"1\"}");
		}
		try (MockWebServer server = new MockWebServer()) {
			server.enqueue(new MockResponse().setBody("{\"success\":true,\"obj\":[" + segments + "]}"));
			Session.setAppId("app");
			Session.setVersion("1.0");
			Session.setCityCode("755");
			Settings.set(SettingKey.DEPOT_CODE, "755W");

			// The trailing slash is stripped because config appends the query path itself, as the
			// recorded path below shows.
			OmsNsConfig.config(server.url("/").toString().replaceAll("/$", ""));

			RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
			assertEquals("/work/numberSegmentConfig/queryAllNumberSegmentConfig", request.getPath());
			assertTrue(request.getHeader("Content-Type").startsWith("application/json"));
			Map<String, Object> body = JsonUtils.toMap(request.getBody().readUtf8(), new TypeReference<Map<String, Object>>() {
			});
			assertEquals("2026-01-01 00:00:00", body.get("siftBeginTm"));
			assertEquals(Map.of("appId", "app", "versionNo", "1.0", "cityCode", "755", "transitDepotNo", "755W", "teminalNo", Session.getDeviceNo()),
					Map.of("appId", body.get("appId"), "versionNo", body.get("versionNo"), "cityCode", body.get("cityCode"),
							"transitDepotNo", body.get("transitDepotNo"), "teminalNo", body.get("teminalNo")));
			// operateTm must be a JSON integer, which Jackson maps to Long here.
			assertTrue(body.get("operateTm") instanceof Long);
		}

		Properties written = new Properties();
		// The file may be written after config returns. It is re-read every 100 ms for up to 10
		// seconds until it holds 102 entries: the timestamp, the old segment and the 100 new ones.
		for (long end = System.currentTimeMillis() + 10_000; written.size() < 102 && System.currentTimeMillis() < end; Thread.sleep(100)) {
			try (Reader reader = new FileReader(file)) {
				written.load(reader);
			}
		}
		assertTrue(OmsNsConfig.hasCached());
		assertEquals("9", written.get("1999999"));
		assertEquals("1", written.get("1380099"));
		// The timestamps are compared as strings. Their fixed-width fields make string order match
		// time order, so a greater value shows the timestamp was moved forward.
		assertTrue(written.getProperty("sift.begin.tm").compareTo("2026-01-01 00:00:00") > 0);
	}
}
