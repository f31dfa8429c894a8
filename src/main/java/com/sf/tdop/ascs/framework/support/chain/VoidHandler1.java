/*
 * A one-argument step with no result; it may abort with InterruptedChainException.
 */
package com.sf.tdop.ascs.framework.support.chain;

import com.sf.tdop.ascs.framework.support.chain.exception.InterruptedChainException;

public interface VoidHandler1<T> {
    void handle(T arg) throws InterruptedChainException;
}
