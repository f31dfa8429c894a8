/*
 * A three-argument step with no result; it may abort with InterruptedChainException.
 */
package com.sf.tdop.ascs.framework.support.chain;

import com.sf.tdop.ascs.framework.support.chain.exception.InterruptedChainException;

public interface VoidHandler3<A, B, C> {
    void handle(A a, B b, C c) throws InterruptedChainException;
}
