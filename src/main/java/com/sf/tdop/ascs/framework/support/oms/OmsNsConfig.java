/*
 * Keeps phone number-segment configs in an in-memory map keyed by segment code, mirrored to a
 * properties file under Environment.path(). config(host) starts one daemon thread that loops
 * forever. Each cycle it reloads the file into the map and asks OMS for records changed since the
 * stored begin time. It then merges them into the map, rewrites the file with a new begin time,
 * passes all cached entries to NsCfgUtils.cache, and sleeps two hours. hasCached() lets other code
 * check whether enough segments are loaded.
 */
package com.sf.tdop.ascs.framework.support.oms;

import com.sf.shiva.oms.csm.utils.NsCfgUtils;
import com.sf.shiva.oms.csm.utils.common.dto.NsCfgDto;
import com.sf.tdop.ascs.framework.support.Environment;
import com.sf.tdop.ascs.framework.support.Session;
import com.sf.tdop.ascs.framework.support.oms.http.OmsHttpClient;
import com.sf.tdop.ascs.framework.support.oms.http.message.InboundQueryAllNumberSegmentConfigMessage;
import com.sf.tdop.ascs.framework.support.oms.http.message.OutboundQueryAllNumberSegmentConfigMessage;
import com.sf.tdop.ascs.framework.support.util.ThreadUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Collectors;

import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 从OMS下载手机号段配置信息
 */
public class OmsNsConfig {
    
    private static final Logger logger = LoggerFactory.getLogger(OmsNsConfig.class);
    
    private static final int MIN_CACHE_SIZE = 100;              //至少缓存100个手机号段数据
    private static final int MAX_HOURS_OF_INTERVAL = 2;         //每2小时更新一次手机号段数据
    private static final String FILE_NAME = "oms-ns.properties";
    private static final String KEY_OF_SIFT_BEGIN_TIME = "sift.begin.tm";   //查询起始时间：siftBeginTm (yyyy-MM-dd HH:mm:ss)
    
    private static Thread thread;                               //定时加载号段数据线程
    private static String host;                                 //SCS部署的服务器host
    /**
     * Synchronized because the downloader thread writes it while callers of hasCached() read it
     * from other threads.
     */
    private static final Map<String, NsCfgDto> nsCache = Collections.synchronizedMap(new HashMap<>()); //内存中的缓存

    public static boolean hasCached() {
        return nsCache.size() >= MIN_CACHE_SIZE;
    }
    
    private static String getFileName() {
        // No separator is inserted, so the file lands inside the directory only if path() ends
        // with one.
        return Environment.path() + FILE_NAME;
    }

    //装载号段数据缓存
    private static Properties load() {
        File file = new File(getFileName());
        Properties properties = new Properties();

        // A missing or unreadable file leaves the properties empty, so nothing is cached and the
        // begin time read by download() is null.
        if (file.exists()) {
            try (BufferedReader bufferedReader = new BufferedReader(new FileReader(file, StandardCharsets.UTF_8))) {
                properties.load(bufferedReader);
            } catch (Exception e) {
                logger.error(String.format("Load %s failed", file.getName()), e);
            }
        } else {
            logger.warn("Not found file {}", file.getName());
        }
        
        //内存也缓存一份
        properties.forEach((k, v) -> {
            // Every key except the begin time maps a segment code to its type code. Loading only
            // adds or overwrites entries; it never removes any from the cache.
            if (!KEY_OF_SIFT_BEGIN_TIME.equals(k)) {
                NsCfgDto dto = new NsCfgDto();
                dto.setNsCode(k.toString());
                dto.setNsTypeCode(v.toString());
                nsCache.put(dto.getNsCode(), dto);
            }
        });
        return properties;
    }

    /**
     * @param host  SCS部署的服务器host
     */
    public static synchronized void config(String host) {
        // The host is replaced on every call, even after the thread is running, so later queries
        // use the latest one.
        OmsNsConfig.host = host;
        // Together with synchronized, this check ensures that at most one downloader thread is
        // ever started.
        if (thread == null) {
            thread = new Thread(OmsNsConfig::download, "OMS-downloader-thread-1");
            // As a daemon, the thread does not keep the JVM alive on shutdown.
            thread.setDaemon(true);
            thread.start();
        }
    }

    //下载手机号段数据
    private static void download() {
        while (true) {

            //1.装载配置文件
            Properties properties = load();
            // On the first run, with no file, this is null and is sent as the query's begin time.
            String siftBeginTm = properties.getProperty(KEY_OF_SIFT_BEGIN_TIME);
            // The next cycle will query from 24 hours before now. For example, a cycle at 10:00
            // stores 10:00 of the previous day, overlapping the two-hour sleep by a wide margin.
            // It reaches the file only if the store below succeeds.
            properties.setProperty(KEY_OF_SIFT_BEGIN_TIME, DateTime.now().plusHours(-24).toString("yyyy-MM-dd HH:mm:ss"));

            //2.从OMS下载手机号段数据
            try {
                List<NsCfgDto> nsCfgs = queryNsCfg(siftBeginTm);
                
                //更新缓存
                nsCfgs.forEach(p -> nsCache.put(p.getNsCode(), p));
                
                logger.info("{} NS from OMS, total {}.", nsCfgs.size(), nsCache.size());
                
                //3.更新配置文件
                nsCache.forEach((k, v) -> properties.put(v.getNsCode(), v.getNsTypeCode()));
                try (OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(getFileName()), StandardCharsets.UTF_8)) {
                    properties.store(writer, "OMS NS");
                }
            } catch (Exception e) {
                logger.warn(e.getMessage(), e);
            }
            
            // Runs every cycle, even after a failed download, passing a list copy of the cache's
            // values.
            NsCfgUtils.cache(nsCache.values().stream().collect(Collectors.toList()));
            
            //4.休眠一段时间
            ThreadUtils.sleep(MAX_HOURS_OF_INTERVAL * 60 * 60 * 1000);
        }

    }

    //从OMS下载号段数据
    private static List<NsCfgDto> queryNsCfg(String siftBeginTm) throws IOException {
        OutboundQueryAllNumberSegmentConfigMessage out = new OutboundQueryAllNumberSegmentConfigMessage();
        out.setAppId(Session.getAppId());
        out.setHost(host);
        out.setTransitDepotNo(Session.getDepotCode());
        out.setVersionNo(Session.getVersion());
        out.setTeminalNo(Session.getDeviceNo());
        out.setCityCode(Session.getCityCode());
        out.setSiftBeginTm(siftBeginTm);

        List<NsCfgDto> result = new ArrayList<>();
        InboundQueryAllNumberSegmentConfigMessage in = OmsHttpClient.queryAllNsCfg(out);
        // A null response yields an empty list, so that cycle adds nothing.
        if (in != null) {
            result = in.getObj();
        }
        return result;
    }

}
