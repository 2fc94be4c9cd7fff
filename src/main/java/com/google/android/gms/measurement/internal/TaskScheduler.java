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
            this.workerQueue.add( new PrioritizedTask( task, keepsPriority ) );
            if ( this.workerThread == null ) {
                this.workerThread = new SchedulerThread( this, "Measurement Worker", this.workerQueue );
                this.workerThread.start();
            } else {
                this.workerThread.wakeUp();
            }
        }
    }

    void runOnNetwork( Runnable task, boolean keepsPriority ) {
        synchronized ( this.threadLock ) {
            this.networkQueue.add( new PrioritizedTask( task, keepsPriority ) );
            if ( this.networkThread == null ) {
                this.networkThread = new SchedulerThread( this, "Measurement Network", this.networkQueue );
                this.networkThread.start();
            } else {
                this.networkThread.wakeUp();
            }
        }
    }

    static void access$1200( TaskScheduler scheduler ) {
        scheduler.workerThread = null;
    }

    static void access$700( TaskScheduler scheduler ) {
        scheduler.networkThread = null;
    }
}
