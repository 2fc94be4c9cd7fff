/*
 * Creates threads from the default executor factory and gives every one of them the same fixed
 * name passed in. Each task is wrapped in PriorityRunnable, whose run sets the thread priority to
 * 0 before running the task.
 */
package com.google.android.gms.common.util.threading;

import java.util.Objects;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Thread factory that creates threads with a given target name.
 */
public class NamedThreadFactory
    implements ThreadFactory {

  private final ThreadFactory defaultFactory;
  private final String threadName;

  public NamedThreadFactory( String str ) {
    this.defaultFactory = Executors.defaultThreadFactory();
    Objects.requireNonNull( str, "Name must not be null" );
    this.threadName = str;
  }

  public Thread newThread( Runnable runnable ) {
    Thread newThread = this.defaultFactory.newThread( new PriorityRunnable( runnable, 0 ) );
    newThread.setName( this.threadName );
    return newThread;
  }
}
