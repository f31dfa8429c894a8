/*
 * A one-argument step whose result type may differ from its input; it may abort with
 * InterruptedChainException.
 */
package com.sf.tdop.ascs.framework.support.chain;

import com.sf.tdop.ascs.framework.support.chain.exception.InterruptedChainException;

public interface Handler1<R, T> {
    R handle(T arg) throws InterruptedChainException;
}
