/*
 * Thin pass-through that forwards event logging and user-property updates to the MeasurementClient
 * given at construction, adding no checks of its own.
 */
package com.google.android.gms.measurement.proxy;

import android.os.Bundle;

import androidx.annotation.RecentlyNonNull;

import lib.shared.analytics.measurement.impl.api.MeasurementClient;

/** Delegates app events to the {@link MeasurementClient} object.
 */
public class AppMeasurementProxy {
  private final MeasurementClient delegate;

  public AppMeasurementProxy(MeasurementClient analytics) {
    delegate = analytics;
  }

  public void logEvent(@RecentlyNonNull String origin, @RecentlyNonNull String name,
                       @RecentlyNonNull Bundle params) {
    delegate.logEvent(origin, name, params);
  }

  public void setUserProperty(@RecentlyNonNull String origin, @RecentlyNonNull String name,
                              @RecentlyNonNull Object value) {
    // The client's extra boolean argument is always true here.
    delegate.setUserProperty(origin, name, value, true);
  }
}
