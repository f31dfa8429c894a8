/*
 * Request for all number-segment configs: it fixes the endpoint path, carries the sift begin time
 * as a parameter, and stamps the operate time when serialized.
 */
package com.sf.tdop.ascs.framework.support.oms.http.message;

import com.sf.tdop.ascs.framework.support.sf.http.message.AbstractOutboundMessage;

import java.io.IOException;

public class OutboundQueryAllNumberSegmentConfigMessage extends AbstractOutboundMessage {
    
    private static final String URL_SUFFIX = "/work/numberSegmentConfig/queryAllNumberSegmentConfig";
    private static final String PARAM_NAME_OF_OPERATE_TM = "operateTm";
    private static final String PARAM_NAME_OF_SIFT_BEGIN_TM = "siftBeginTm";
    
    public OutboundQueryAllNumberSegmentConfigMessage() {
        super.setURL(URL_SUFFIX);
    }

    @Override
    public byte[] getBytes() throws IOException {
        // The current time in epoch milliseconds is added at serialization, so each send carries a
        // fresh timestamp rather than the time the message was built.
        super.put(PARAM_NAME_OF_OPERATE_TM, System.currentTimeMillis());
        return super.getBytes();
    }
    
    public String getSiftBeginTm() {
        return super.get(PARAM_NAME_OF_SIFT_BEGIN_TM).toString();
    }
    
    public void setSiftBeginTm(String siftBeginTm) {
        super.put(PARAM_NAME_OF_SIFT_BEGIN_TM, siftBeginTm);
    }
}
