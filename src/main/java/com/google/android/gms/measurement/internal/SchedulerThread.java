/*
 * Worker thread that drains a shared queue of prioritized tasks for its owning scheduler. It first
 * takes a permit from the owner's workerLimit, then runs queued tasks one at a time. When the
 * queue is empty it idles for up to 30 seconds and exits if the queue is still empty. finishRun,
 * under the owner's threadLock, returns the permit and calls the owner hook for this thread.
 */
package com.google.android.gms.measurement.internal;

import android.os.Process;

import java.util.Objects;
import java.util.concurrent.BlockingQueue;

final class SchedulerThread extends Thread {
    final TaskScheduler owner;
    private final Object lock;
    private final BlockingQueue queue;
    /**
     * Makes finishRun act once, though run can reach it twice.
     */
    private boolean finished;

    public SchedulerThread( TaskScheduler j, String str, BlockingQueue blockingQueue ) {
        super();
        this.finished = false;
        this.owner = j;
        Objects.requireNonNull( blockingQueue, "null reference" );
        this.lock = new Object();
        this.queue = blockingQueue;
        setName( str );
    }

    public final void run() {
        boolean z = false;
        while ( !z ) {
            try {
                // Retries until a permit is held; an interrupt is only logged.
                this.owner.workerLimit.acquire();
                z = true;
            } catch ( InterruptedException e ) {
                logInterrupted( e );
            }
        }
        try {
            int threadPriority = Process.getThreadPriority( Process.myTid() );
            while ( true ) {
                PrioritizedTask h = (PrioritizedTask) this.queue.poll();
                if ( h != null ) {
                    // Tasks without keepsPriority drop to 10, Android's background level; the
                    // others run at the priority the thread had when it started.
                    Process.setThreadPriority( true != h.keepsPriority ? 10 : threadPriority );
                    h.run();
                } else {
                    synchronized ( this.lock ) {
                        // Rechecked under the lock, so a task added after the poll is not slept
                        // on; wakeUp notifies this lock to end the wait early.
                        if ( this.queue.peek() == null ) {
                            Objects.requireNonNull( this.owner );
                            try {
                                this.lock.wait( 30000 );
                            } catch ( InterruptedException e2 ) {
                                logInterrupted( e2 );
                            }
                        }
                    }
                    synchronized ( this.owner.threadLock ) {
                        // If a task arrived during the wait the loop polls again; otherwise the
                        // thread exits.
                        if ( this.queue.peek() == null ) {
                            if ( this.owner.service.getConfig().isEnabled( null, Flags.releaseWhenIdle ) ) {
                                // With releaseWhenIdle enabled the release happens here while
                                // threadLock is held; the finally call then sees finished and does
                                // nothing.
                                finishRun();
                            }
                            return;
                        }
                    }
                }
            }
        } finally {
            // Also runs when a task throws, so the permit is returned on every exit.
            finishRun();
        }
    }

    private final void finishRun() {
        synchronized ( this.owner.threadLock ) {
            if ( !this.finished ) {
                this.owner.workerLimit.release();
                this.owner.threadLock.notifyAll();
                // Compared by identity with the owner's two thread fields to pick the matching
                // owner hook; any other thread only logs an error.
                if ( this == this.owner.workerThread ) {
                    TaskScheduler.access$1200( this.owner );
                } else if ( this == this.owner.networkThread ) {
                    TaskScheduler.access$700( this.owner );
                } else {
                    this.owner.service.getLogger().error().log( "Current scheduler thread is neither worker nor network" );
                }
                this.finished = true;
            }
        }
    }

    private final void logInterrupted( InterruptedException interruptedException ) {
        TaskScheduler j = this.owner;
        j.service.getLogger().warn().logWithValue( String.valueOf( getName() ).concat( " was interrupted" ), interruptedException );
    }

    /**
     * Ends an idle wait early, for example after a task is queued.
     */
    public final void wakeUp() {
        synchronized ( this.lock ) {
            this.lock.notifyAll();
        }
    }
}
