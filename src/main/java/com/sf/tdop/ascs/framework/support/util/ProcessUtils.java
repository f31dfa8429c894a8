/*
 * Finds other JVMs on this machine that were started with a given main class, and stops processes
 * through the Windows taskkill and tasklist commands. getAllProcessIds attaches to each local JVM
 * through the jvmstat monitor API to read its main class; getOtherProcessIds drops the current
 * process id, and isSingleton checks that this result is empty. The kill family builds a taskkill
 * command line, and the timed variants poll hasProcessId before escalating to a forced kill.
 */
package com.sf.tdop.ascs.framework.support.util;

import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import sun.jvmstat.monitor.MonitorException;
import sun.jvmstat.monitor.MonitoredHost;
import sun.jvmstat.monitor.MonitoredVm;
import sun.jvmstat.monitor.MonitoredVmUtil;
import sun.jvmstat.monitor.VmIdentifier;

public final class ProcessUtils {
    private static final Logger logger = LoggerFactory.getLogger(ProcessUtils.class);

    public static boolean isSingleton(final Class<?> mainClazz) throws MonitorException, URISyntaxException {
        return isSingleton(mainClazz.getName());
    }

    /**
     * Returns true when no other local JVM's main class matches; the current process is excluded,
     * so a lone instance gets true.
     */
    public static boolean isSingleton(final String mainClazz) throws MonitorException, URISyntaxException {
        Integer[] otherProcessIds = getOtherProcessIds(mainClazz);
        return otherProcessIds.length == 0;
    }

    public static Integer[] getOtherProcessIds(final Class<?> mainClazz) throws MonitorException, URISyntaxException {
        return getOtherProcessIds(mainClazz.getName());
    }

    public static Integer[] getOtherProcessIds(String mainClazz) throws MonitorException, URISyntaxException {
        int myProcessId = getMyProcessId();
        Integer[] processIds = getAllProcessIds(mainClazz);
        return Arrays.stream(processIds).filter(processId -> myProcessId != processId).toArray(Integer[]::new);
    }

    public static void kill(int processId) throws IOException {
        kill(processId, false, false);
    }

    public static void forceKill(int processId) throws IOException {
        ProcessUtils.kill(processId, true, false);
    }

    /**
     * Builds e.g. taskkill /F /T /PID 4242 when both flags are set; exec starts the command
     * without waiting for it, so the process may still be alive on return, which is why the timed
     * variants poll afterwards.
     */
    public static void kill(int processId, boolean force, boolean tree) throws IOException {
        StringBuilder command = new StringBuilder("taskkill");
        if (force) {
            command.append(" /F");
        }
        if (tree) {
            command.append(" /T");
        }
        command.append(" /PID ").append(processId);
        Runtime.getRuntime().exec(command.toString());
        logger.info("{}", command);
    }

    /**
     * Sends one graceful kill, then checks up to timeoutSeconds times with 500 ms sleeps around
     * each check, so a timeout of 3 waits at most about three seconds and a timeout of 0 returns
     * without checking.
     */
    public static void kill(int processId, int timeoutSeconds) throws IOException {
        kill(processId);
        for (int i = 1; i <= timeoutSeconds; i++) {
            ThreadUtils.sleep(500L);
            if (!hasProcessId(processId)) {
                break;
            }
            ThreadUtils.sleep(500L);
        }
    }

    /**
     * Escalates to taskkill /F only if the process still shows up after the graceful wait; the
     * forced kill itself is not awaited.
     */
    public static void forceKill(int processId, int timeoutSeconds) throws IOException {
        kill(processId, timeoutSeconds);
        if (hasProcessId(processId)) {
            logger.warn("force kill process {}", processId);
            forceKill(processId);
        }
    }

    /**
     * All tasklist output is read as UTF-8 before the process is destroyed and its streams closed;
     * a line counts only when the pid is followed by Console, so processes in other sessions are
     * reported absent.
     */
    public static boolean hasProcessId(int processId) throws IOException {
        Process process = Runtime.getRuntime().exec("tasklist");
        List<String> lines = IOUtils.readLines(process.getInputStream(), StandardCharsets.UTF_8);
        process.destroy();
        IOUtils.close(process.getOutputStream(), process.getErrorStream(), process.getInputStream());
        // leading space keeps a pid from matching the tail of a longer one
        return lines.stream().anyMatch(line -> line.contains(" " + processId + " Console"));
    }

    public static void kill(Integer... processIds) throws IOException {
        for (int processId : processIds) {
            kill(processId);
        }
    }

    public static void forceKill(Integer... processIds) throws IOException {
        for (int processId : processIds) {
            forceKill(processId);
        }
    }

    public static void forceKill(int timeoutSeconds, Integer... processIds) throws IOException {
        for (int processId : processIds) {
            forceKill(processId, timeoutSeconds);
        }
    }

    /**
     * The loop runs inside the try, so a failure on one id silently skips every later id; the
     * other quiet variants behave the same way.
     */
    public static void killQuietly(Integer... processIds) {
        try {
            kill(processIds);
        } catch (Exception ignored) {
        }
    }

    public static void forceKillQuietly(Integer... processIds) {
        try {
            forceKill(processIds);
        } catch (Exception ignored) {
        }
    }

    public static void forceKillQuietly(int timeoutSeconds, Integer... processIds) {
        try {
            forceKill(timeoutSeconds, processIds);
        } catch (Exception ignored) {
        }
    }

    public static Integer[] getAllProcessIds(final Class<?> mainClazz) throws MonitorException, URISyntaxException {
        return getAllProcessIds(mainClazz.getName());
    }

    /**
     * Attaches to each JVM that the local monitored host reports, reads its fully qualified main
     * class, and detaches before matching.
     */
    public static Integer[] getAllProcessIds(final String mainClazz) throws MonitorException, URISyntaxException {
        Set<Integer> processIds = new HashSet<>();
        MonitoredHost monitoredHost = MonitoredHost.getMonitoredHost("localhost");
        Set<Integer> activeVmProcessIds = new HashSet<>(monitoredHost.activeVms());
        for (int activeVmProcessId : activeVmProcessIds) {
            MonitoredVm activeVm = monitoredHost.getMonitoredVm(new VmIdentifier("//" + activeVmProcessId));
            String mainClass = MonitoredVmUtil.mainClass(activeVm, true);
            monitoredHost.detach(activeVm);
            // Suffix match, so passing App selects both com.a.App and com.b.MyApp.
            if (mainClass.endsWith(mainClazz)) {
                processIds.add(activeVmProcessId);
            }
        }
        return processIds.toArray(new Integer[0]);
    }

    /**
     * Expects the runtime name to have the form pid@host, e.g. 4242@box gives 4242; any other form
     * makes Integer.valueOf throw NumberFormatException.
     */
    public static int getMyProcessId() {
        final String processName = ManagementFactory.getRuntimeMXBean().getName();
        return Integer.valueOf(StringUtils.substringBefore(processName, "@"));
    }

}
