/*
 * Gives the scheduler a config and a logger. Config answers each flag with its default value.
 * Logger has an error channel and a warn channel, each writing through android.util.Log under the
 * tag "Measurement" at a fixed priority.
 */
package com.google.android.gms.measurement.internal;

import android.util.Log;

/**
 * The measurement service as its scheduler sees it: a config and a logger.
 */
class MeasurementService {
    private final Config config = new Config();
    private final Logger logger = new Logger();

    Config getConfig() {
        return this.config;
    }

    Logger getLogger() {
        return this.logger;
    }

    static class Config {
        boolean isEnabled( String packageName, Flags flag ) {
            // The package name is ignored.
            return flag.defaultValue;
        }
    }

    static class Logger {
        private final Channel error = new Channel( Log.ERROR );
        private final Channel warn = new Channel( Log.WARN );

        Channel error() {
            return this.error;
        }

        Channel warn() {
            return this.warn;
        }
    }

    static final class Channel {
        private final int priority;

        Channel( int priority ) {
            this.priority = priority;
        }

        void log( String message ) {
            Log.println( this.priority, "Measurement", message );
        }

        void logWithValue( String message, Object value ) {
            // String concatenation turns a null value into the text "null".
            Log.println( this.priority, "Measurement", message + ": " + value );
        }
    }
}
