/*
 * Stand-in for the maker's OMS library (com.sf.shiva.oms.csm), which no registry serves:
 * the number segment bean, as OmsNsConfig fills it and Jackson reads it from the OMS server's JSON.
 */
package com.sf.shiva.oms.csm.utils.common.dto;

public class NsCfgDto {

    private String nsCode;
    private String nsTypeCode;

    public String getNsCode() {
        return nsCode;
    }

    public void setNsCode(String nsCode) {
        this.nsCode = nsCode;
    }

    public String getNsTypeCode() {
        return nsTypeCode;
    }

    public void setNsTypeCode(String nsTypeCode) {
        this.nsTypeCode = nsTypeCode;
    }
}
