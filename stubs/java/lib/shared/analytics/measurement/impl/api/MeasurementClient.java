package lib.shared.analytics.measurement.impl.api;

import android.os.Bundle;

/**
 * Stand-in of the measurement library's client API: the two calls AppMeasurementProxy makes.
 * The caller of AppMeasurementProxy hands in the implementation.
 */
public interface MeasurementClient {
    void logEvent(String origin, String name, Bundle params);

    void setUserProperty(String origin, String name, Object value, boolean fromApp);
}
