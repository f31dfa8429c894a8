/*
 * Restarts the running application by editing startup.bat in the working directory and then
 * running restart.bat with this process's id. restart reads the startup script and adds or removes
 * the JMX option string to match the requested mode. When the target differs from
 * Environment.current(), it also rewrites the active-environment setting. The file is written
 * after each change. isPerformanceDebug reads the same script and reports whether that option
 * string is present.
 */
package com.sf.tdop.ascs.framework.support.util;

import com.sf.tdop.ascs.framework.support.Environment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.RegExUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 应用管理工具
 *
 */
public final class ApplicationUtils {

	private static final Logger logger = LoggerFactory.getLogger(ApplicationUtils.class);

	public static final String SCRIPT_OF_STARTUP = "startup.bat";

	public static final String SCRIPT_OF_RESTART = "restart.bat";

	/** 运行环境参数的匹配规则 */
	private static final Pattern PATTERN_OF_ACTIVE_ENVIRONMENT = Pattern
			.compile(Environment.KEY_OF_ACTIVE_ENVIRONMENT.replace(".", "\\.") + "=[a-zA-Z]+");

	private static final String PORT_OF_JMX = "9999";

	/**
	 * Exact text whose presence in the startup script marks performance-debug mode; insertion and
	 * removal both use it verbatim, so editing it stops scripts written with the old text from
	 * being detected or cleaned.
	 */
	private static final String PROPERTIES_OF_JMX = "-Dcom.sun.management.jmxremote -Dcom.sun.management.jmxremote.port="
			+ PORT_OF_JMX + " -Dcom.sun.management.jmxremote.authenticate=false "
			+ "-Dcom.sun.management.jmxremote.ssl=false";

	public static void restart() throws IOException, InterruptedException {
		restart(Environment.current(), false);
	}

	public static void restart(Environment environment) throws IOException, InterruptedException {
		restart(environment, false);
	}

	public static void restart(boolean performanceDebug) throws IOException, InterruptedException {
		restart(Environment.current(), performanceDebug);
	}

	public static boolean isPerformanceDebug() {
		try {
			// A missing startup script yields false rather than an exception.
			return isPerformanceDebug(readFileToString(SCRIPT_OF_STARTUP));
		} catch (IOException ignored) {
			return false;
		}
	}

	private static boolean isPerformanceDebug(String content) throws IOException {
		return content.contains(PROPERTIES_OF_JMX);
	}

	private static String readFileToString(String fileName) throws IOException {
		File file = new File(fileName);
		if (!file.exists()) {
			throw new IOException(String.format("没有找到文件 %s，无法改变运行环境", fileName));
		}
		return FileUtils.readFileToString(file, StandardCharsets.UTF_8);
	}

	public static void restart(Environment environment, boolean performanceDebug) throws IOException, InterruptedException {
		logger.info(String.format("Restarting %s -> %s ...", Environment.current(), environment));

		// 修改运行模式，是否启用性能调试
		File file = new File(SCRIPT_OF_STARTUP);
		String scriptContent = readFileToString(SCRIPT_OF_STARTUP);
		boolean currentPerformanceDebug = isPerformanceDebug(scriptContent);
		if (performanceDebug != currentPerformanceDebug) {
			if (performanceDebug) {
				// The option string plus a space goes before every -Dspring.profiles.active
				// occurrence, which is exactly what the removal below strips; a script without
				// that marker gets nothing inserted but is still written.
				scriptContent = StringUtils.replace(scriptContent, "-Dspring.profiles.active", PROPERTIES_OF_JMX + " -Dspring.profiles.active");
			} else {
				scriptContent = StringUtils.remove(scriptContent, PROPERTIES_OF_JMX + " ");
			}
			FileUtils.writeStringToFile(file, scriptContent, StandardCharsets.UTF_8);
		}

		// 修改运行环境
		if (environment != Environment.current()) {
			// scriptContent already holds any mode change made above, so this second write keeps
			// it; every KEY=letters match is replaced, e.g. KEY=dev becomes KEY= followed by the
			// target's code.
			scriptContent = RegExUtils.replaceAll(scriptContent, PATTERN_OF_ACTIVE_ENVIRONMENT, Environment.KEY_OF_ACTIVE_ENVIRONMENT + "=" + environment.getCode());
			FileUtils.writeStringToFile(file, scriptContent, StandardCharsets.UTF_8);
		}

		// 重启
		CommandUtils.run(SCRIPT_OF_RESTART + " " + ProcessUtils.getMyProcessId());
	}

}
