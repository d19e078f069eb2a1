/*
 * Tests TaskExecutor with a Step task that returns its number from doInBackground and appends it
 * in onPostExecute to a shared list. The list then records which tasks posted and in what order.
 * The test checks the order of three back-to-back tasks, stops the consumer thread, and checks
 * that a later task still posts exactly once.
 */
package com.garveria.reader.reader.task;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The queue the reader loads and saves chapters through. */
@RunWith(RobolectricTestRunner.class)
public class TaskExecutorTest {

    static class Step extends BaseTask<Integer> {
        final int n;
        final List<Integer> posted;

        Step(int n, List<Integer> posted) {
            this.n = n;
            this.posted = posted;
        }

        @Override
        public Integer doInBackground() {
            return n;
        }

        @Override
        public void onPostExecute(Integer result) {
            posted.add(result);
        }
    }

    /**
     * Polls every 10 ms until the list holds count results, failing after five seconds with the
     * list in the message.
     */
    static void waitForPosts(List<Integer> posted, int count) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (posted.size() < count) {
            assertTrue("timed out with " + posted, System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    /** Tasks enqueued back to back all post, in order; a stop from outside ends the consumer, and the next task still posts once. */
    @Test
    public void tasksEnqueuedBackToBackPostInOrderAndAStopEndsTheConsumer() throws Exception {
        // A copy-on-write list lets the polling loop read it while results are appended.
        List<Integer> posted = new CopyOnWriteArrayList<>();
        TaskExecutor executor = new TaskExecutor();
        for (int i = 0; i < 3; i++) {
            executor.enqueue(new Step(i, posted));
        }
        waitForPosts(posted, 3);
        assertEquals(Arrays.asList(0, 1, 2), posted);

        // The private consumer thread is read by reflection so the test can join it after stop.
        Field thread = TaskExecutor.class.getDeclaredField("thread");
        thread.setAccessible(true);
        Thread consumer = (Thread) thread.get(executor);
        executor.stop();
        consumer.join(2000);
        assertFalse(consumer.isAlive());

        // A task enqueued after stop must still post. The 100 ms sleep gives a duplicate post time
        // to appear before the list is compared.
        executor.enqueue(new Step(3, posted));
        waitForPosts(posted, 4);
        Thread.sleep(100);
        assertEquals(Arrays.asList(0, 1, 2, 3), posted);
    }
}
