/*
 * Generic base for response messages, with the response payload held in obj.
 */
package com.sf.tdop.ascs.framework.support.sf.http.message;

/**
 * 响应报文：obj 为响应数据
 */
public abstract class AbstractInboundMessage<T> {

    private T obj;

    public T getObj() {
        return obj;
    }

    public void setObj(T obj) {
        this.obj = obj;
    }
}
