/*
 * Starts a local HTTP server that serves segment data from stubs/oms-ns-segments.properties, sets
 * the session and depot identity, and points OmsNsConfig at that server. It then polls every 100
 * ms until three things hold: the segments are cached, the file is newer than the run start, and
 * the file contains sift.begin.tm. Finally it prints the segment count.
 */
import com.sf.tdop.ascs.framework.support.Environment;
import com.sf.tdop.ascs.framework.support.Session;
import com.sf.tdop.ascs.framework.support.config.SettingKey;
import com.sf.tdop.ascs.framework.support.config.Settings;
import com.sf.tdop.ascs.framework.support.oms.OmsNsConfig;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.nio.file.Paths;
import java.util.Properties;

import stubs.OmsServer;

/**
 * Downloads the number segments from OMS (here its stand-in in stubs/) into oms-ns.properties.
 */
public class OmsNsExample {

	public static void main(String[] args) throws Exception {
		// Port 0 lets the OS choose a free port, which is read back when the URL is built.
		HttpServer server = OmsServer.start(0, Paths.get("stubs/oms-ns-segments.properties"));

		Session.setAppId("ascs-example");
		Session.setVersion("1.0.0");
		Session.setCityCode("755");
		Settings.set(SettingKey.DEPOT_CODE, "755W");

		// Taken before config starts the download, so a file left by an earlier run counts as
		// stale.
		long start = System.currentTimeMillis();
		OmsNsConfig.config("http://127.0.0.1:" + server.getAddress().getPort());

		// the downloader writes the file after it has cached the segments
		File file = new File(Environment.path("oms-ns.properties"));
		Properties segments = new Properties();
		while (!OmsNsConfig.hasCached() || file.lastModified() < start || !segments.containsKey("sift.begin.tm")) {
			Thread.sleep(100);
			// Cleared before each load so that keys from an earlier read do not linger.
			segments.clear();
			if (file.exists()) {
				try (Reader reader = new FileReader(file)) {
					segments.load(reader);
				}
			}
		}
		// The count excludes the sift.begin.tm entry, so 11 loaded keys print as 10 segments.
		System.out.printf("%d number segments in %s%n", segments.size() - 1, file.getCanonicalPath());
		server.stop(0);
	}
}
