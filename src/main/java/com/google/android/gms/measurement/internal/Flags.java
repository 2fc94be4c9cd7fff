package com.google.android.gms.measurement.internal;

/**
 * Switches of the measurement config, with their defaults.
 */
final class Flags {
    static final Flags releaseWhenIdle = new Flags( true );

    final boolean defaultValue;

    private Flags( boolean defaultValue ) {
        this.defaultValue = defaultValue;
    }
}
