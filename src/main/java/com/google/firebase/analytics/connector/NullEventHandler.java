/*
 * Singleton EventHandler with a private constructor; handle throws a NullPointerException on every
 * call, from requireNonNull for a null event, otherwise from throw null.
 */
package com.google.firebase.analytics.connector;

import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;

import java.util.Objects;

/**
 * An {@link EventHandler} whose handle method always throws.
 */
final class NullEventHandler implements EventHandler {
  static final EventHandler instance = new NullEventHandler();

  @Override
  public final void handle( Event event ) {
    Objects.requireNonNull( event );
    throw null;
  }

  private NullEventHandler() {}
}
