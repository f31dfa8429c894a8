/*
 * Sends a number-segment query message through the inherited request and returns the reply parsed
 * as the matching inbound message type.
 */
package com.sf.tdop.ascs.framework.support.oms.http;

import com.sf.tdop.ascs.framework.support.oms.http.message.InboundQueryAllNumberSegmentConfigMessage;
import com.sf.tdop.ascs.framework.support.oms.http.message.OutboundQueryAllNumberSegmentConfigMessage;
import com.sf.tdop.ascs.framework.support.sf.http.AbstractHttpClient;

import java.io.IOException;

public class OmsHttpClient extends AbstractHttpClient {

    public static InboundQueryAllNumberSegmentConfigMessage queryAllNsCfg(OutboundQueryAllNumberSegmentConfigMessage out) throws IOException {
        return request(out, InboundQueryAllNumberSegmentConfigMessage.class);
    }

}
