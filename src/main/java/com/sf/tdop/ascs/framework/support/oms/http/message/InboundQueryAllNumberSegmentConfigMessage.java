/*
 * Reply to the number-segment query; its payload is a list of NsCfgDto, which OmsNsConfig reads
 * through getObj().
 */
package com.sf.tdop.ascs.framework.support.oms.http.message;

import com.sf.shiva.oms.csm.utils.common.dto.NsCfgDto;
import com.sf.tdop.ascs.framework.support.sf.http.message.AbstractInboundMessage;

import java.util.List;

public class InboundQueryAllNumberSegmentConfigMessage extends AbstractInboundMessage<List<NsCfgDto>> {
	
}
