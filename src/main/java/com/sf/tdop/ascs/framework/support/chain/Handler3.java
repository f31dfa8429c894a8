/*
 * A three-argument step returning a result; it may abort with InterruptedChainException.
 */
package com.sf.tdop.ascs.framework.support.chain;

import com.sf.tdop.ascs.framework.support.chain.exception.InterruptedChainException;

public interface Handler3<R, A, B, C> {
    R handle(A a, B b, C c) throws InterruptedChainException;
}
