/*
 * Checks that AbstractHandlerChain passes a value through its handlers in the order they were
 * added. Each handler gets the previous handler's result, and the chain stops when one throws
 * InterruptedChainException.
 */
package com.sf.tdop.ascs.framework.support.chain;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.sf.tdop.ascs.framework.support.chain.exception.InterruptedChainException;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class AbstractHandlerChainTest {

	@Test
	void handlersRunInOrderUntilOneInterrupts() throws Exception {
		List<Integer> seen = new ArrayList<>();
		AbstractHandlerChain<Integer> chain = new AbstractHandlerChain<Integer>() {
		};
		chain.addLast(x -> x + 1);
		chain.addLast(x -> x * 10);
		chain.addLast(x -> {
			if (x > 50) {
				throw new InterruptedChainException("too big");
			}
			return x;
		});
		chain.addLast(x -> {
			seen.add(x);
			return x;
		});
		// 1 becomes 2, then 20. Since 20 is not over 50, the recorder stores it and the chain
		// returns 20.
		assertEquals(20, chain.handle(1));
		assertEquals(List.of(20), seen);
		// 5 becomes 6, then 60. The third handler rejects 60, so the recorder never runs and seen
		// stays the same.
		assertThrows(InterruptedChainException.class, () -> chain.handle(5));
		assertEquals(List.of(20), seen);
	}
}
