/*
 * Runs StreamingModeActivity under Robolectric through whole sessions and checks what reaches the
 * game server side. startSession builds the activity from the launcher's free-session intent,
 * gives the activity's static buffer view a surface, and then blocks until Host records the
 * engine's connected line and the static gameServerConnected flag is set. The tests push engine
 * messages with toEngine and wait on serverLine for the lines produced by touches, pad input, menu
 * choices and backgrounding. Dialogs are read through ShadowAlertDialog after the main looper is
 * idled. gameServerConnected is static, so endSession releases streaming after any test that left
 * a connection up.
 */
package jp.co.ralretro.base.activity;

import static jp.co.kt.muso8.Host.serverLine;
import static jp.co.kt.muso8.Host.toEngine;
import static jp.co.kt.muso8.Host.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.input.InputManager;
import android.os.Looper;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.InputDeviceBuilder;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInputEvent;

import java.io.FileInputStream;

import client.core.base.ui.view.GcClientBufferView;

import jp.co.kt.muso8.Host;
import jp.co.kt.muso8.R;
import jp.ralrerio.browser.Launcher;

@RunWith(RobolectricTestRunner.class)
public class StreamingModeActivityTest {
    /**
     * Kept so tests can drive lifecycle steps such as configurationChange, pause and resume on the
     * same activity; set only by startSession.
     */
    private ActivityController<StreamingModeActivity> controller;
    /**
     * Set by startSession and by some tests directly; endSession reads it to decide whether there
     * is a session to release.
     */
    private StreamingModeActivity activity;

    /** Starts the streaming screen as the launcher's free link does, against the stand-in game server. */
    private void startSession() throws Exception {
        // The free-session intent carries the extras the activity reads; its userinfo is echoed
        // back in the engine's connected line below.
        Intent intent = Launcher.freeSession();
        Host.clearServerLines();
        // setup() takes the activity through create, start and resume, so the activity has
        // published its static buffer view before the next line uses it.
        controller = Robolectric.buildActivity(StreamingModeActivity.class, intent).setup();
        activity = controller.get();
        Host.createSurface(StreamingModeActivity.gcclientNativeBufferView);
        // serverLine blocks until a recorded line matches, so the session is tied to this intent's
        // userinfo and not to an earlier one.
        serverLine(line -> line.equals("engine connected: " + intent.getStringExtra("userinfo")));
        // The engine line can arrive before the activity sets its flag, so this second wait is
        // needed before input can be sent.
        waitUntil(() -> StreamingModeActivity.gameServerConnected);
    }

    @After
    public void endSession() {
        // Tests that never connected, or whose session already closed, skip the release; releasing
        // only while the flag is set avoids tearing down twice.
        if (activity != null && StreamingModeActivity.gameServerConnected) {
            activity.releaseStreaming();
        }
    }

    /**
     * Idling first lets a dialog whose show was posted to the main looper appear; returns null
     * when no dialog has been shown.
     */
    private static AlertDialog dialog() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Button handlers may post work such as finish(); idling runs it before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void sessionConnectsShowsTheWaitScreenAndRunsTheReceiveLoop() throws Exception {
        startSession();
        // The wait screen is started as part of setup, so it is the first queued activity start.
        assertEquals(StreamingWaitActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.connectServer();
        toEngine("frame");
        // A rendered frame makes the activity clear its render timer, so StreamingStatusTask is
        // not run by the timer from here on.
        waitUntil(() -> StreamingModeActivity.mRenderTimer == null);
        toEngine("message INPUTCONFIG:ribbon:1");
        // An INPUTCONFIG message whose name is ribbon maps to the fixed config name, not to the
        // name given in the message.
        waitUntil(() -> "KoeiTecmoSMusou8".equals(StreamingModeActivity.inputConfigName));

        // what the render timer runs when no connection came within 10 s
        Thread noConnection = new Thread(new StreamingStatusTask(activity));
        noConnection.start();
        noConnection.join();
        // With no connection reported, the task leads to the generic error dialog.
        assertEquals(activity.getString(R.string.error_normal), shadowOf(dialog()).getMessage().toString());
    }

    @Test
    public void systemTypes0x100And0x101RenderThroughTheBufferView() throws Exception {
        Intent intent = Launcher.freeSession();
        // With this system type, the content root's first child is a GcClientBufferView and the
        // static native buffer view stays null.
        intent.putExtra("systemtype", "0x101");
        activity = Robolectric.buildActivity(StreamingModeActivity.class, intent).setup().get();
        waitUntil(() -> StreamingModeActivity.gameServerConnected);
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(root.getChildAt(0) instanceof GcClientBufferView);
        assertNull(StreamingModeActivity.gcclientNativeBufferView);
    }

    @Test
    public void appMessagesNameTheInputConfig() {
        // The field after INPUTCONFIG: becomes the name, so "INPUTCONFIG:OtherGame:2" gives
        // OtherGame.
        StreamingModeActivity.recvAppMsgCallbackForNative("INPUTCONFIG:OtherGame:2");
        assertEquals("OtherGame", StreamingModeActivity.inputConfigName);
        // A message that does not start with INPUTCONFIG: leaves the name unchanged, even when it
        // contains the word.
        StreamingModeActivity.recvAppMsgCallbackForNative("GAMESTART:INPUTCONFIG");
        assertEquals("OtherGame", StreamingModeActivity.inputConfigName);
        // ribbon with an empty last field still maps to the fixed name.
        StreamingModeActivity.recvAppMsgCallbackForNative("INPUTCONFIG:ribbon:");
        assertEquals("KoeiTecmoSMusou8", StreamingModeActivity.inputConfigName);
    }

    @Test
    public void requestOlderThanFiveSecondsOrIncompleteShowsTheErrorThatEndsTheScreen() throws Exception {
        Intent intent = Launcher.freeSession();
        // A request stamped 6000 ms in the past is over the 5 s limit, so the activity shows the
        // error dialog instead of connecting.
        intent.putExtra("starttime", System.currentTimeMillis() - 6000);
        StreamingModeActivity expired = Robolectric.buildActivity(StreamingModeActivity.class, intent).setup().get();
        AlertDialog error = dialog();
        assertEquals(expired.getString(R.string.error_normal), shadowOf(error).getMessage().toString());
        click(error, DialogInterface.BUTTON_POSITIVE);
        // The dialog's OK ends the screen.
        assertTrue(expired.isFinishing());

        // The same intent is reused with a fresh start time but no security token, so only the
        // missing token can explain the second dialog.
        intent.putExtra("starttime", System.currentTimeMillis());
        intent.removeExtra("securitytoken");
        Robolectric.buildActivity(StreamingModeActivity.class, intent).setup();
        // A new dialog instance must be showing; the one from the expired request does not count.
        assertTrue(dialog() != error && dialog().isShowing());
    }

    @Test
    public void virtualPadSendsTouchesAndTheLeftPadFadesTheButtons() throws Exception {
        startSession();
        // 320x470 screen: left pad from (208, 262), the up inside (112, 208) arms the inactivity timer
        activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 250, 300, 0));
        // Press lines end in 100 and the release line ends in 0; the second field is 240 for all
        // three.
        serverLine(line -> line.equals("send_multitouch_move 240 250 300 100"));
        // Spaces the move from the down in real time, matching the 40 ms gap in the event times.
        Thread.sleep(40);
        activity.onTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_MOVE, 260, 310, 0));
        serverLine(line -> line.equals("send_multitouch_move 240 260 310 100"));
        activity.onTouchEvent(MotionEvent.obtain(0, 80, MotionEvent.ACTION_UP, 50, 150, 0));
        serverLine(line -> line.equals("send_multitouch_move 240 50 150 0"));
        View menu = activity.findViewById(R.id.system_menu);
        // The menu button is visible right after the up; the inactivity timer hides it later,
        // hence the wait.
        assertEquals(View.VISIBLE, menu.getVisibility());
        waitUntil(() -> menu.getVisibility() == View.GONE);
    }

    @Test
    public void gamepadsConnectSendTheirInputAndDisconnectWhenGone() throws Exception {
        startSession();
        // Reporting a keyboard and D-pad must not recreate the activity: the controller keeps the
        // same instance and the connection stays up.
        Configuration padConnected = new Configuration(activity.getResources().getConfiguration());
        padConnected.keyboard = Configuration.KEYBOARD_QWERTY;
        padConnected.navigation = Configuration.NAVIGATION_DPAD;
        controller.configurationChange(padConnected);
        assertSame(activity, controller.get());
        assertTrue(StreamingModeActivity.gameServerConnected);
        // Pad 7 declares joystick input with an X range; pad 8 declares only gamepad input.
        InputDevice pad = InputDeviceBuilder.newBuilder().setId(7).setName("Wireless Controller")
                .setSources(InputDevice.SOURCE_GAMEPAD | InputDevice.SOURCE_JOYSTICK)
                .addMotionRange(MotionEvent.AXIS_X, InputDevice.SOURCE_JOYSTICK, -1, 1, 0.1f, 0, 0).build();
        InputDevice other = InputDeviceBuilder.newBuilder().setId(8).setName("Some Pad").setSources(InputDevice.SOURCE_GAMEPAD).build();
        InputManager inputManager = activity.getSystemService(InputManager.class);
        shadowOf(inputManager).addInputDevice(pad);
        shadowOf(inputManager).addInputDevice(other);

        // The first key from an unknown device plugs it in before its input is sent, so the
        // plugged line precedes the key's axis line.
        assertTrue(activity.dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A, pad)));
        // The first pad takes index 1 and is reported with its own name and a 1 flag.
        serverLine(line -> line.equals("send_device_plugged 1 1 Wireless Controller"));
        serverLine(line -> line.equals("send_device_axis 1 " + KeyEvent.KEYCODE_BUTTON_A + " 1"));
        // D-pad keys go out as send_device_axis lines: up is 2050 with -1 while held and 0 on
        // release, and right is 2049 with 1.
        activity.dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP, pad));
        serverLine(line -> line.equals("send_device_axis 1 2050 -1"));
        activity.dispatchKeyEvent(key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_UP, pad));
        serverLine(line -> line.equals("send_device_axis 1 2050 0"));
        activity.dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT, pad));
        serverLine(line -> line.equals("send_device_axis 1 2049 1"));

        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords()};
        coords[0].setAxisValue(MotionEvent.AXIS_X, 0.5f);
        // A joystick move on device 7 with X at 0.5; the shadow device is set so the activity can
        // find the pad and its motion range.
        MotionEvent stick = MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1, properties, coords,
                0, 0, 1, 1, 7, 0, InputDevice.SOURCE_JOYSTICK, 0);
        ((ShadowInputEvent) Shadow.extract(stick)).setDevice(pad);
        assertTrue(activity.dispatchGenericMotionEvent(stick));
        // The test expects X at 0.5 to be sent as 16384.
        serverLine(line -> line.equals("send_device_analog_axis 1 " + MotionEvent.AXIS_X + " 16384"));

        activity.dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_B, other));
        // The second pad takes index 2 and is reported with a 0 flag and a generic name instead of
        // its own.
        serverLine(line -> line.equals("send_device_plugged 2 0 Android common gamepad"));
        // Removing device 7 from the input manager is enough for the activity to report index 1 as
        // unplugged.
        shadowOf(inputManager).removeInputDevice(7);
        serverLine(line -> line.equals("send_device_unplugged 1"));
        // plugged back while the other pad keeps 2: it takes the free index
        shadowOf(inputManager).addInputDevice(pad);
        activity.dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A, pad));
        // serverLine returns the matched line, so the whole plugged line can be compared.
        assertEquals("send_device_plugged 1 1 Wireless Controller", serverLine(line -> line.startsWith("send_device_plugged")));
    }

    /** A key of the device; Robolectric's events answer the device set on them. */
    private static KeyEvent key(int action, int code, InputDevice device) {
        // Device id and gamepad source are set on the event itself, as real pad events would carry
        // them.
        KeyEvent event = new KeyEvent(0, 0, action, code, 0, 0, device.getId(), 0, 0, InputDevice.SOURCE_GAMEPAD);
        ((ShadowInputEvent) Shadow.extract(event)).setDevice(device);
        return event;
    }

    @Test
    public void systemMenuEndsTheGameOnOkAndSettingsOpenWithTheUser() throws Exception {
        startSession();
        // The system menu asks before ending the game.
        activity.findViewById(R.id.system_menu).performClick();
        AlertDialog menu = dialog();
        assertEquals(activity.getString(R.string.streaming_preference_end_game_dialog_header), shadowOf(menu).getMessage().toString());
        click(menu, DialogInterface.BUTTON_POSITIVE);
        // OK sends send_input 65535 as a press followed by a release.
        serverLine(line -> line.equals("send_input 65535 1"));
        serverLine(line -> line.equals("send_input 65535 0"));
        activity.findViewById(R.id.system_menu).performClick();
        menu = dialog();
        // Cancelling closes the dialog without sending anything further.
        menu.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!menu.isShowing());

        activity.findViewById(R.id.settings).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        // Earlier starts, such as the wait screen, are still queued, so they are drained until the
        // preference screen's intent comes up.
        while (!settings.getComponent().getClassName().equals(StreamingModePreferenceActivity.class.getName())) {
            settings = shadowOf(activity).getNextStartedActivity();
        }
        // The settings screen gets the session's userinfo.
        assertEquals(activity.userInfo, settings.getStringExtra("userinfo"));
    }

    @Test
    public void closeReasonsPickTheirDialogOrEndTheSession() throws Exception {
        // Close reasons paired with the message each must show; reasons 2 and 3 share one message.
        int[] reasons = {1, 2, 3, 13};
        int[] messages = {R.string.streaming_idle_timeout, R.string.streaming_paid_time_exceed,
                R.string.streaming_paid_time_exceed, R.string.streaming_stuck_connection};
        for (int i = 0; i < reasons.length; i++) {
            // Clearing the latest dialog keeps the previous session's dialog from satisfying this
            // round's wait.
            ShadowAlertDialog.reset();
            // Each reason needs a fresh session, because the previous one finished its activity.
            startSession();
            toEngine("close " + reasons[i]);
            int message = messages[i];
            waitUntil(() -> dialog() != null && shadowOf(dialog()).getMessage().toString().equals(activity.getString(message)));
            click(dialog(), DialogInterface.BUTTON_POSITIVE);
            assertTrue(activity.isFinishing());
            // After OK the activity finishes and the engine reports it closed.
            serverLine(line -> line.startsWith("engine closed: "));
        }
        startSession();
        // Reason 0 ends the screen directly without a dialog.
        toEngine("close 0");
        waitUntil(() -> activity.isFinishing());
        serverLine(line -> line.startsWith("engine closed: "));
    }

    @Test
    public void backgroundPausesTheGameWithNotificationAndResumeReleasesIt() throws Exception {
        startSession();
        NotificationManager notifications = activity.getSystemService(NotificationManager.class);
        // Pausing sends send_input 116 as a press, then pause 1, then the release, and posts one
        // notification.
        controller.pause();
        serverLine(line -> line.equals("send_input 116 1"));
        serverLine(line -> line.equals("pause 1"));
        serverLine(line -> line.equals("send_input 116 0"));
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        // The notification goes out on the channel with id NOTIFICATION, named after the app.
        assertEquals(activity.getString(R.string.app_name), notifications.getNotificationChannel("NOTIFICATION").getName());
        // Resuming sends send_input 117, then pause 0, and removes the notification.
        controller.resume();
        serverLine(line -> line.equals("send_input 117 1"));
        serverLine(line -> line.equals("pause 0"));
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());

        // The resume broadcast sends send_input 117 again, even though the session was already
        // resumed.
        activity.sendBroadcast(new Intent(StreamingModeActivity.RESUME_SESSION_BROADCAST_NAME));
        shadowOf(Looper.getMainLooper()).idle();
        serverLine(line -> line.equals("send_input 117 1"));

        // The exit task writes its reason to the local file, finishes the activity and clears the
        // static buffer view.
        new ExitTimerTask(activity).run();
        byte[] written = new byte[7];
        try (FileInputStream file = activity.openFileInput(StreamingModeActivity.LOCAL_FILE)) {
            // "timeout" is 7 bytes in UTF-8, so one read of 7 bytes takes in the whole word.
            assertEquals(7, file.read(written));
        }
        assertEquals("timeout", new String(written, "UTF-8"));
        assertTrue(activity.isFinishing());
        assertNull(StreamingModeActivity.gcclientNativeBufferView);
    }
}
