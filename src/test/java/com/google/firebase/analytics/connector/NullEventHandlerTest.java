/*
 * Checks that NullEventHandler.instance throws NullPointerException both for a real event and for
 * null.
 */
package com.google.firebase.analytics.connector;

import static org.junit.Assert.assertThrows;

import com.google.firebase.events.Event;

import org.junit.Test;

public class NullEventHandlerTest {
    @Test
    public void everyEventThrows() {
        assertThrows(NullPointerException.class, () -> NullEventHandler.instance.handle(new Event<>(String.class, "event")));
        assertThrows(NullPointerException.class, () -> NullEventHandler.instance.handle(null));
    }
}
