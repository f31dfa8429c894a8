/*
 * Runs operating-system commands through cmd /c. run builds the command line, optionally changing
 * into a base directory first, and starts it without waiting, returning the live Process.
 * exec(String) waits and returns the captured standard output.
 */
package com.sf.tdop.ascs.framework.support.util;

import java.io.IOException;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 系统命令行运行
 *
 */
public final class CommandUtils {

	private static final Logger logger = LoggerFactory.getLogger(CommandUtils.class);


	public static Process run(String script) throws IOException, InterruptedException {
		return run("", script);
	}

	public static Process run(String basedir, String script) throws IOException, InterruptedException {
		// A blank basedir skips the cd, so the script runs in the current working directory;
		// basedir C:\app gives cmd /c cd "C:\app" && script.
		StringBuilder command = new StringBuilder("cmd /c ");
		if (StringUtils.isNotBlank(basedir)) {
			command.append("cd \"").append(basedir).append("\"").append(" && ");
		}
		command.append(script);
		return exec(command.toString(), false);
	}

	public static String exec(String command) throws IOException, InterruptedException {
		logger.info("command: {}", command);
		// 错误输出不读取，丢弃，以免其写满管道后进程阻塞
		Process process = new ProcessBuilder(StringUtils.split(command)).redirectError(ProcessBuilder.Redirect.DISCARD).start();
		// Output is decoded as GBK and read to end of stream before waitFor, so the pipe never
		// fills while waiting.
		List<String> lines = IOUtils.readLines(process.getInputStream(), "GBK");
		process.waitFor();
		return StringUtils.join(lines, System.lineSeparator());
	}

	public static Process exec(String command, boolean wait) throws IOException, InterruptedException {
		logger.info("command: {}", command);
		Process process = Runtime.getRuntime().exec(command);
		if (wait) {
			process.waitFor();
		}
		return process;
	}

}
