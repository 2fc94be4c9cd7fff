package com.google.android.gms.measurement.internal;

/**
 * A queued task: run at its thread's own priority when keepsPriority, else at background priority.
 */
final class PrioritizedTask implements Runnable {
    final boolean keepsPriority;
    private final Runnable task;

    PrioritizedTask( Runnable task, boolean keepsPriority ) {
        this.task = task;
        this.keepsPriority = keepsPriority;
    }

    public final void run() {
        this.task.run();
    }
}
