/*
 * A checked exception that every handler interface here declares. AbstractHandlerChain.handle lets
 * it propagate, which ends a run at the step that throws it.
 */
package com.sf.tdop.ascs.framework.support.chain.exception;

public class InterruptedChainException extends Exception {
    
    private static final long serialVersionUID = 1L;
    
    public InterruptedChainException() {
    }
    
    public InterruptedChainException(String message) {
        super(message);
    }
    
    public InterruptedChainException(Throwable cause) {
        super(cause);
    }
}
