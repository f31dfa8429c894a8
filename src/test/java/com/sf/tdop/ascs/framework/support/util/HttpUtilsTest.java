/*
 * Exercises HttpUtils against a MockWebServer that each test instance opens and that is closed
 * after each test. It covers GET and POST with headers, byte, form and multipart bodies, downloads
 * with progress callbacks, status errors, timeouts and TLS trust. Responses are queued in the
 * order the calls consume them. Each request is then taken back from the server to inspect what
 * was sent.
 */
package com.sf.tdop.ascs.framework.support.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sf.tdop.ascs.framework.support.exception.UnexpectedHttpStatusException;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicLong;

import javax.net.ssl.SSLHandshakeException;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HttpUtilsTest {
	private final MockWebServer server = new MockWebServer();

	@TempDir
	File dir;

	@AfterEach
	void close() throws Exception {
		server.close();
	}

	private String url() {
		return server.url("/x").toString();
	}

	@Test
	void getsAndPostsBytesFormsAndFiles() throws Exception {
		// One response per call below, so each body names the call's position.
		for (int i = 0; i < 4; i++) {
			server.enqueue(new MockResponse().setBody("ok" + i));
		}
		assertEquals("ok0", HttpUtils.get(url(), Map.of("X-Token", "t")));
		assertEquals("t", server.takeRequest().getHeader("X-Token"));

		// A header with an empty value is not sent, as the null X-Token on the recorded request
		// shows.
		assertEquals("ok1", HttpUtils.post(url(), Map.of("X-Token", "", "Content-Type", "text/plain"), "数据".getBytes(StandardCharsets.UTF_8)));
		RecordedRequest posted = server.takeRequest();
		assertEquals("数据", posted.getBody().readUtf8());
		assertEquals(null, posted.getHeader("X-Token"));

		// A null header map is accepted, and a map body is sent form-encoded as a=1.
		assertEquals("ok2", HttpUtils.post(url(), null, Map.of("a", "1")));
		assertEquals("a=1", server.takeRequest().getBody().readUtf8());

		File file = new File(dir, "up.txt");
		Files.writeString(file.toPath(), "file content");
		// The second argument becomes the part's file name in place of up.txt. Values that are not
		// files, such as 5, become plain form fields.
		assertEquals("ok3", HttpUtils.upload(url(), "named.txt", Map.of("file", file, "n", 5), null));
		String multipart = server.takeRequest().getBody().readUtf8();
		assertTrue(multipart.contains("filename=\"named.txt\"") && multipart.contains("file content") && multipart.contains("name=\"n\""));
	}

	@Test
	void downloadsToAFileWithProgress() throws Exception {
		// 25 KiB with a non-zero last byte, so a truncated download fails the byte comparison.
		byte[] content = new byte[25 * 1024];
		content[content.length - 1] = 7;
		server.enqueue(new MockResponse().setBody(new okio.Buffer().write(content)));
		AtomicLong last = new AtomicLong();
		// Every progress call must report the full length as total, and the last one must report
		// current equal to it.
		File file = HttpUtils.download(url(), new File(dir, "d.bin").getPath(), (current, total) -> {
			assertEquals(content.length, total);
			last.set(current);
		});
		assertEquals(content.length, last.get());
		assertArrayEquals(content, Files.readAllBytes(file.toPath()));
	}

	@Test
	void unexpectedStatusesAndTimeouts() throws Exception {
		server.enqueue(new MockResponse().setResponseCode(404));
		server.enqueue(new MockResponse().setResponseCode(500));
		// The third response holds back its headers for 2 seconds, so the 200 ms call below times
		// out.
		server.enqueue(new MockResponse().setBody("late").setHeadersDelay(2, TimeUnit.SECONDS));
		// Both get and post report an unexpected status with its code, here 404 and 500.
		assertEquals(404, assertThrows(UnexpectedHttpStatusException.class, () -> HttpUtils.get(url())).getCode());
		assertEquals(500, assertThrows(UnexpectedHttpStatusException.class,
				() -> HttpUtils.post(url(), null, new byte[0], 5, TimeUnit.SECONDS)).getCode());
		assertThrows(TimeoutException.class, () -> HttpUtils.post(url(), null, new byte[0], 200, TimeUnit.MILLISECONDS));

		// the call given up on is stopped: the server sees its connection closed, not left waiting for a response
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			// This socket never answers, so the post below waits in its backlog until the 200 ms
			// timeout.
			String silent = "http://127.0.0.1:" + socket.getLocalPort() + "/x";
			assertThrows(TimeoutException.class, () -> HttpUtils.post(silent, null, new byte[0], 200, TimeUnit.MILLISECONDS));
			// Reading to end of stream returns only once the client has closed its side. The 5
			// second read timeout makes the test fail instead of hang if it never closes.
			try (Socket accepted = socket.accept()) {
				accepted.setSoTimeout(5000);
				accepted.getInputStream().readAllBytes();
			}
		}
	}

	@Test
	void refusesAServerWhoseCertificateIsNotTrusted() throws Exception {
		// A self-signed certificate for the server's host name: the name matches, so only the
		// missing trust can cause the handshake failure.
		HeldCertificate certificate = new HeldCertificate.Builder().addSubjectAlternativeName(server.getHostName()).build();
		server.useHttps(new HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), false);
		server.enqueue(new MockResponse().setBody("ok"));
		assertThrows(SSLHandshakeException.class, () -> HttpUtils.get(url()));
	}
}
