package com.google.android.gms.common.util.threading;

import android.os.Process;

/**
 * A PriorityRunnable is a runnable wrapper which applies a priority to the calling thread in run.
 */
final class PriorityRunnable
    implements Runnable {

  private final Runnable delegate;

  public PriorityRunnable( Runnable runnable, int i ) {
    this.delegate = runnable;
  }

  public final void run() {
    // Priority 0 is THREAD_PRIORITY_DEFAULT; it is set on each run and not restored afterwards.
    Process.setThreadPriority( 0 );
    this.delegate.run();
  }
}
