/*
 * A four-argument step with no result; it may abort with InterruptedChainException.
 */
package com.sf.tdop.ascs.framework.support.chain;

import com.sf.tdop.ascs.framework.support.chain.exception.InterruptedChainException;

public interface VoidHandler4<A, B, C, D> {
    void handle(A a, B b, C c, D d) throws InterruptedChainException;
}
