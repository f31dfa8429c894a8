/*
 * A two-argument step returning a result; it may abort with InterruptedChainException.
 */
package com.sf.tdop.ascs.framework.support.chain;

import com.sf.tdop.ascs.framework.support.chain.exception.InterruptedChainException;

public interface Handler2<R, A, B> {
    R handle(A a, B b) throws InterruptedChainException;
}
