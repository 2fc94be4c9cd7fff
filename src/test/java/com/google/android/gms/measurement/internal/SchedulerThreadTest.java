/*
 * Checks TaskScheduler with SchedulerThread under Robolectric. A worker task runs on the thread
 * named Measurement Worker at priority 10, and a network task runs on Measurement Network. Once
 * idle, each thread ends and clears its field in the scheduler, whether it is woken with an empty
 * queue or interrupted. The interrupt also logs a warning, and both permits of workerLimit are
 * still available at the end.
 */
package com.google.android.gms.measurement.internal;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Process;
import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

@RunWith(RobolectricTestRunner.class)
public class SchedulerThreadTest {
    /**
     * Polls every 5 ms, with no time limit, until the thread is in TIMED_WAITING, which the test
     * takes as waiting on its empty queue.
     */
    private static void awaitIdle(Thread thread) throws InterruptedException {
        while (thread.getState() != Thread.State.TIMED_WAITING) {
            Thread.sleep(5);
        }
    }

    @Test
    public void queuedTasksRunOnTheNamedThreadsThatEndWhenIdleOrInterrupted() throws Exception {
        TaskScheduler scheduler = new TaskScheduler(new MeasurementService());
        BlockingQueue<String> ran = new LinkedBlockingQueue<>();
        // 10 is the value of Process.THREAD_PRIORITY_BACKGROUND, the expected priority for a task
        // queued with keepsPriority false.
        scheduler.runOnWorker(() -> ran.add(Thread.currentThread().getName() + " " + Process.getThreadPriority(Process.myTid())), false);
        assertEquals("Measurement Worker 10", ran.poll(5, SECONDS));
        scheduler.runOnNetwork(() -> ran.add(Thread.currentThread().getName()), true);
        assertEquals("Measurement Network", ran.poll(5, SECONDS));

        SchedulerThread worker = scheduler.workerThread;
        awaitIdle(worker);
        // Waking the worker with an empty queue has to end its loop and set workerThread to null.
        worker.wakeUp();
        worker.join(5000);
        assertNull(scheduler.workerThread);

        SchedulerThread network = scheduler.networkThread;
        awaitIdle(network);
        network.interrupt();
        network.join(5000);
        assertNull(scheduler.networkThread);
        assertEquals(2, scheduler.workerLimit.availablePermits());
        assertTrue(ShadowLog.getLogsForTag("Measurement").stream()
                .anyMatch(log -> log.type == Log.WARN && log.msg.startsWith("Measurement Network was interrupted")));
    }
}
