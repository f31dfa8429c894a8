/*
 * Checks that TaskUtils.call and TaskUtils.run return JavaFX tasks that run and complete on their
 * own. The toolkit is started once so the task state can be read on the FX thread.
 */
package com.sf.tdop.ascs.framework.support.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.concurrent.Task;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class TaskUtilsTest {

	@BeforeAll
	static void startToolkit() {
		Platform.startup(() -> {
		});
	}

	@Test
	void tasksCompleteWithTheResult() throws Exception {
		Task<String> task = TaskUtils.call(() -> "done");
		assertEquals("done", task.get(5, TimeUnit.SECONDS));
		CompletableFuture<String> state = new CompletableFuture<>();
		// The state and value are read on the FX application thread through runLater, then handed
		// back in a future. SUCCEEDED shows the task finished normally.
		Platform.runLater(() -> state.complete(task.getState() + " " + task.getValue()));
		assertEquals("SUCCEEDED done", state.get(5, TimeUnit.SECONDS));

		CountDownLatch ran = new CountDownLatch(1);
		// get blocks until the task has run, so the latch must already be at zero.
		TaskUtils.run(ran::countDown).get(5, TimeUnit.SECONDS);
		assertEquals(0, ran.getCount());
	}
}
