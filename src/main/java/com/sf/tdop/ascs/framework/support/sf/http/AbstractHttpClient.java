/*
 * Helper for subclasses. request posts a message's JSON parameter bytes with a JSON content type
 * and maps the response body to the given type through JsonUtils.
 */
package com.sf.tdop.ascs.framework.support.sf.http;

import com.sf.tdop.ascs.framework.support.sf.http.message.AbstractOutboundMessage;
import com.sf.tdop.ascs.framework.support.util.HttpUtils;
import com.sf.tdop.ascs.framework.support.util.JsonUtils;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;

/**
 * 以JSON报文请求服务器
 */
public abstract class AbstractHttpClient {

    private static final Map<String, String> HEADERS = Collections.singletonMap("Content-Type", "application/json");

    protected static <T> T request(AbstractOutboundMessage out, Class<T> type) throws IOException {
        String response = HttpUtils.post(out.getHost() + out.getURL(), HEADERS, out.getBytes());
        return JsonUtils.toObject(response, type);
    }
}
