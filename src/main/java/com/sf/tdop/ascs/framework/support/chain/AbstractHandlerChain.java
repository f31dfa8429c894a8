/*
 * Runs a list of handlers that take and return the same type, in the order they were added. Each
 * handler's output becomes the next one's input, and the last output is returned. An empty chain
 * returns its argument unchanged. Because the chain is itself a Handler, one chain can be added as
 * a step inside another.
 */
package com.sf.tdop.ascs.framework.support.chain;

import com.sf.tdop.ascs.framework.support.chain.exception.InterruptedChainException;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractHandlerChain<T> implements Handler<T> {
    /**
     * 
     * <p>列表形式维护所有步骤</p>
     */
    protected List<Handler<T>> handlers = new ArrayList<>();
    
    /**
     * 
     * <p>遍历所有步骤调用处理方法</p>
     */
    @Override
    public T handle(T arg) throws InterruptedChainException {
        T next = arg;
        for (int i = 0; i < handlers.size(); i++) {
            Handler<T> handler = handlers.get(i);
            // An InterruptedChainException thrown here stops the loop, so later handlers are
            // skipped and no partial result is returned.
            next = handler.handle(next);
        }
        return next;
    }
    
    /**
     * 
     * <p>添加步骤</p>
     */
    public void addLast(Handler<T> handler) {
        handlers.add(handler);
    }
}
