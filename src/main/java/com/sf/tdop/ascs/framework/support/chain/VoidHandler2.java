/*
 * A two-argument step with no result; it may abort with InterruptedChainException.
 */
package com.sf.tdop.ascs.framework.support.chain;

import com.sf.tdop.ascs.framework.support.chain.exception.InterruptedChainException;

public interface VoidHandler2<A, B> {
    void handle(A a, B b) throws InterruptedChainException;
}
