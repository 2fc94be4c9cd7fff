package com.google.android.gms.measurement.internal;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;

/**
 * Runs queued tasks on a worker thread and a network thread; each thread is started when a task is
 * queued and ends when its queue stays empty.
 */
final class TaskScheduler {
    final Semaphore workerLimit = new Semaphore( 2 );
    final Object threadLock = new Object();
    final MeasurementService service;
    SchedulerThread workerThread;
    SchedulerThread networkThread;
    private final BlockingQueue<PrioritizedTask> workerQueue = new LinkedBlockingQueue<>();
    private final BlockingQueue<PrioritizedTask> networkQueue = new LinkedBlockingQueue<>();

    TaskScheduler( MeasurementService service ) {
        this.service = service;
    }

    void runOnWorker( Runnable task, boolean keepsPriority ) {
        synchronized ( this.threadLock ) {
            this.workerThread = queue( this.workerThread, "Measurement Worker", this.workerQueue, task, keepsPriority );
        }
    }

    void runOnNetwork( Runnable task, boolean keepsPriority ) {
        synchronized ( this.threadLock ) {
            this.networkThread = queue( this.networkThread, "Measurement Network", this.networkQueue, task, keepsPriority );
        }
    }

    /** Queues the task; starts a thread for the queue when it has none, else wakes it. Answers the queue's thread. */
    private SchedulerThread queue( SchedulerThread thread, String name, BlockingQueue<PrioritizedTask> queue, Runnable task, boolean keepsPriority ) {
        queue.add( new PrioritizedTask( task, keepsPriority ) );
        if ( thread == null ) {
            thread = new SchedulerThread( this, name, queue );
            thread.start();
        } else {
            thread.wakeUp();
        }
        return thread;
    }

    static void access$1200( TaskScheduler scheduler ) {
        scheduler.workerThread = null;
    }

    static void access$700( TaskScheduler scheduler ) {
        scheduler.networkThread = null;
    }
}
