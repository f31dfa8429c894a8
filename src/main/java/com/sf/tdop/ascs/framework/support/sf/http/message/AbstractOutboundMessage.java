/*
 * Base for request messages. Named parameters collect in one map, and the convenience setters
 * store fixed keys in it. getBytes serializes the map as UTF-8 JSON for AbstractHttpClient to post
 * to host plus URL.
 */
package com.sf.tdop.ascs.framework.support.sf.http.message;

import com.sf.tdop.ascs.framework.support.util.JsonUtils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * 请求报文：请求参数以JSON形式发送到 host + URL
 */
public abstract class AbstractOutboundMessage {

    /**
     * Only this map goes into the body; host and url are not part of it. Putting an existing key
     * replaces its value.
     */
    private final Map<String, Object> parameters = new HashMap<>();
    private String host;
    private String url;

    public Object get(String name) {
        return parameters.get(name);
    }

    public void put(String name, Object value) {
        parameters.put(name, value);
    }

    public String getHost() {
        return host;
    }

    /**
     * @param host  服务器地址，如 http://127.0.0.1:8080
     */
    public void setHost(String host) {
        this.host = host;
    }

    public String getURL() {
        return url;
    }

    public void setURL(String url) {
        this.url = url;
    }

    public void setAppId(String appId) {
        put("appId", appId);
    }

    public void setTransitDepotNo(String transitDepotNo) {
        put("transitDepotNo", transitDepotNo);
    }

    public void setVersionNo(String versionNo) {
        put("versionNo", versionNo);
    }

    /**
     * The key string is sent exactly as written, so changing it changes the request field name.
     */
    public void setTeminalNo(String teminalNo) {
        put("teminalNo", teminalNo);
    }

    public void setCityCode(String cityCode) {
        put("cityCode", cityCode);
    }

    public byte[] getBytes() throws IOException {
        // Encoded as UTF-8 so the bytes match the declared application/json body.
        return JsonUtils.toString(parameters).getBytes(StandardCharsets.UTF_8);
    }
}
