/*
 * Checks several small app parts under Robolectric, each test on its own. It covers
 * SharedApplication as the app instance and the crash flag it stores, MyFirebaseMessagingService
 * reading messages with and without a notification, AppMeasurementProxy passing events and user
 * properties on to a MeasurementClient, and NamedThreadFactory.
 */
package jp.ralrerio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.util.threading.NamedThreadFactory;
import com.google.android.gms.measurement.proxy.AppMeasurementProxy;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import jp.ralrerio.firebase.MyFirebaseMessagingService;
import lib.shared.analytics.measurement.impl.api.MeasurementClient;

@RunWith(RobolectricTestRunner.class)
public class AppPartsTest {
    @Test
    public void applicationIsTheInstanceAndStoresTheCrashCheck() {
        assertSame(RuntimeEnvironment.getApplication(), SharedApplication.getInstance());
        // setCrashCheck writes the flag under key CRASHCHECK in the private preferences file of
        // the same name; each read passes the opposite default, so a missing key would fail the
        // check.
        SharedApplication.setCrashCheck(true);
        assertEquals(true, SharedApplication.getInstance().getSharedPreferences("CRASHCHECK", Context.MODE_PRIVATE).getBoolean("CRASHCHECK", false));
        SharedApplication.setCrashCheck(false);
        assertEquals(false, SharedApplication.getInstance().getSharedPreferences("CRASHCHECK", Context.MODE_PRIVATE).getBoolean("CRASHCHECK", true));
    }

    @Test
    public void messagingServiceReadsMessagesWithAndWithoutNotification() {
        Bundle data = new Bundle();
        data.putString("from", "sender");
        data.putString("key", "value");
        // A bundle without the notification keys gives a data-only message, so getNotification is
        // null and the service must still accept it.
        RemoteMessage plain = new RemoteMessage(data);
        new MyFirebaseMessagingService().onMessageReceived(plain);
        assertNull(plain.getNotification());
        // Adding these keys to the same bundle makes the next message carry a notification whose
        // body is hello.
        data.putString("gcm.n.e", "1");
        data.putString("gcm.n.body", "hello");
        RemoteMessage notified = new RemoteMessage(data);
        new MyFirebaseMessagingService().onMessageReceived(notified);
        assertEquals("hello", notified.getNotification().getBody());
    }

    @Test
    public void measurementProxyHandsEventsAndPropertiesToTheClient() {
        List<String> calls = new ArrayList<>();
        // The client records each call as a string, so both the order of calls and their arguments
        // are checked.
        AppMeasurementProxy proxy = new AppMeasurementProxy(new MeasurementClient() {
            @Override
            public void logEvent(String origin, String name, Bundle params) {
                calls.add(origin + " " + name + " " + params.getString("p"));
            }

            @Override
            public void setUserProperty(String origin, String name, Object value, boolean fromApp) {
                calls.add(origin + " " + name + "=" + value + " " + fromApp);
            }
        });
        Bundle params = new Bundle();
        params.putString("p", "1");
        proxy.logEvent("app", "start", params);
        // No fromApp flag is passed here, yet the client receives true, as the expected list
        // shows.
        proxy.setUserProperty("app", "level", 3);
        assertEquals(List.of("app start 1", "app level=3 true"), calls);
    }

    @Test
    public void namedThreadsRunTheirTaskAndANullNameIsRefused() throws Exception {
        List<String> ran = new ArrayList<>();
        // The task records the name of the thread that runs it, which shows the factory names its
        // threads.
        Thread thread = new NamedThreadFactory("named").newThread(() -> ran.add(Thread.currentThread().getName()));
        thread.start();
        thread.join();
        assertEquals(List.of("named"), ran);
        // A null name is refused at construction with a NullPointerException carrying this
        // message.
        assertEquals("Name must not be null", assertThrows(NullPointerException.class, () -> new NamedThreadFactory(null)).getMessage());
    }
}
