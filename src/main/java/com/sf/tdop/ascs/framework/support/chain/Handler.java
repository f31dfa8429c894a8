/*
 * Fixes Handler1's result type to its input type, so outputs can feed back in as inputs.
 */
package com.sf.tdop.ascs.framework.support.chain;

import com.sf.tdop.ascs.framework.support.chain.exception.InterruptedChainException;

public interface Handler<T> extends Handler1<T, T> {
    @Override
    T handle(T arg) throws InterruptedChainException;
}
