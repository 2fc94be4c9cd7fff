/*
 * Runs a game-streaming session screen: onCreate checks the launch extras, sets up audio and the
 * video decoder through GCGamePad, adds a Java or native buffer view under the on-screen gamepad,
 * and starts StreamingNativeThread. Gamepad hardware events go to GamepadManager devices, while
 * touches go to VirtualPadFragment together with the shared static handler. Native code calls back
 * through the static ...ForNative methods, which reach the activity through static fields such as
 * instance, so onCreate must have run first. Lifecycle callbacks pause the game and arm a
 * three-minute idle timer when the screen goes to the background, and they hold dialogs and
 * progress-dialog dismissal until the screen is visible, using pendingDialogFlag and sessionState.
 */
package jp.co.ralretro.base.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Point;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Display;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.preference.PreferenceManager;

import java.util.Timer;

import app.dialog.LoadingActivity;
import client.core.base.ui.view.GcClientBufferView;
import client.core.base.ui.view.GcClientNativeBufferView;
import device.support.DeviceSettings;
import jp.co.ralretro.base.nativeInterface.GCGamePad;
import jp.co.kt.muso8.R;
import jp.ralrerio.app.AppUtils;
import jp.ralrerio.app.SharedApplication;

public class StreamingModeActivity extends LoadingActivity implements View.OnClickListener {
    private static final int GAMEPAD_RES_NONE = 0;
    static final int GC_AXIS_TOUCH_0 = 240;
    private static final String INPUT_DEVICE_VALUE = "SingleGameApp Android";
    public static final String INTENT_KEY_RESTART_GAME = "restart_game";
    public static final String LOCAL_FILE = "technobrain";
    static final String MESSAGE_KEY = "sendValue";
    private static final String MESSAGE_STATUS = "sendStatus";
    static final int MESSAGE_TYPE_CLOSEMENU = 20;
    static final int MESSAGE_TYPE_CONNECT_SERVER = 40;
    private static final int MESSAGE_TYPE_GAME_CONFIG = 11;
    static final int MESSAGE_TYPE_KEY = 2;
    static final int MESSAGE_TYPE_START_RENDER = 41;
    static final int MESSAGE_TYPE_TOUCH0_SEND = 30;
    static final int MESSAGE_TYPE_WAITACTIVITY = 50;
    public static final String RESUME_SESSION_BROADCAST_NAME = "jp.co.ralretro.muso8.resumeStreamingSession";
    private static final int SCALING_CLEAR = 0;
    private static final int SCALING_FIRST_PUSH = 1;
    private static final int SCALING_SECOND_PUSH = 2;
    public static final String STOP_SESSION_BROADCAST_NAME = "jp.co.ralretro.muso8.stopStreamingSession";
    private static final String TAG = "streaming";
    private static GcClientBufferView gcclientBufferView;
    static GcClientNativeBufferView gcclientNativeBufferView;
    private static long last_status_set_time;
    private static float mOldX;
    private static float mOldY;
    private static float mScale;
    private static int mScalingFlag;
    private static boolean m_bConnectGame;
    private static boolean m_bInputonly;
    private static boolean m_bStartGameMsg;
    private static boolean m_bSystemEnd;
    private static boolean m_bstartingGame;
    private static int m_game_title;
    static Timer mRenderTimer;
    static String systemType;
    private ViewGroup rootLayout;
    private View gamepadView;
    public String userInfo;
    private StreamingNativeThread streamThread = null;
    private boolean showGamepad = true;
    /**
     * Marks that pad touch areas must be recomputed. It is cleared before setContentView in
     * onCreate, so onContentChanged does not recompute there, and it is set again afterwards so
     * the first touch or focus change does the work.
     */
    private boolean pendingRefresh = false;
    private boolean autoZoom = false;
    public static Surface gcSurface = null;
    boolean streamActive = false;
    static boolean gameServerConnected = false;
    /**
     * True once the settings button has opened the preference screen. onPause then only pauses the
     * game, with no notification or idle timer, and onResume skips the unpause and resets the
     * flag.
     */
    private boolean returningFromSettings = false;
    /**
     * Non-null only between onPause and onResume; onServerConnected reads it as the sign that the
     * screen is in the background.
     */
    private Timer backgroundTimer = null;
    private boolean vibrationEnabled = false;
    private NoopReceiver stopReceiver = new NoopReceiver(this);
    private ResumeReceiver resumeReceiver = new ResumeReceiver(this);
    /**
     * Set to 1 when an error dialog must wait until the activity is visible; onResume clears it
     * and shows the dialog.
     */
    private int pendingDialogFlag = 0;
    /**
     * Holds 1 while starting or when released in the background, 2 when a progress-dialog
     * dismissal is owed to onResume, and 0 once the dialog has been dismissed.
     */
    private int sessionState = 0;
    /**
     * False between onPause and onResume; dialog and progress-dialog steps check it so nothing is
     * shown on a hidden window.
     */
    private boolean visible = true;
    private GamepadManager inputRouter = null;
    private String dialogMessage = null;
    private String dialogTitle = null;
    public static TextView mouse_status = null;
    static StreamingModeActivity instance = null;
    static String inputConfigName = null;
    static NotificationManager notificationManager = null;

    /**
     * Bound to the looper of the thread that loads this class, so messages that native callbacks
     * post through it are handled on that thread.
     */
    @SuppressLint({"HandlerLeak"})
    static final Handler mHandler = new StreamingModeHandler(Looper.myLooper());

    static native void gc_set_object();

    @Override // android.app.Activity
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        // Move events from joystick-class sources go to the GamepadDevice that GamepadManager
        // returns for the event, and the event is consumed if one exists. Until onCreate's success
        // path sets inputRouter, every event goes straight to super.
        GamepadManager gamepadManager = this.inputRouter;
        if (gamepadManager != null) {
            int gamepadResult = GAMEPAD_RES_NONE;
            if ((event.getSource() & InputDevice.SOURCE_CLASS_JOYSTICK) == InputDevice.SOURCE_CLASS_JOYSTICK && event.getAction() == MotionEvent.ACTION_MOVE) {
                GamepadDevice device = gamepadManager.getOrCreateGamepad(event);
                if (device != null) {
                    device.handleMotion(event);
                    gamepadResult = 1;
                }
            }
            if (gamepadResult != 0) {
                return true;
            }
        }
        return super.dispatchGenericMotionEvent(event);
    }

    @Override // android.app.Activity
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled;
        GamepadManager gamepadManager = this.inputRouter;
        if (gamepadManager != null) {
            if ((event.getSource() & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD) {
                GamepadDevice device = gamepadManager.getOrCreateGamepad(event);
                if (device != null) {
                    // Only key down and key up reach the device; any other action, such as
                    // ACTION_MULTIPLE, yields false and falls through to the default dispatch.
                    int action = event.getAction();
                    if (action == KeyEvent.ACTION_DOWN) {
                        handled = device.handleKeyDown(event);
                    } else if (action != KeyEvent.ACTION_UP) {
                        handled = false;
                    } else {
                        handled = device.handleKeyUp(event);
                    }
                    if (handled) {
                        return true;
                    }
                } else {
                    handled = false;
                }
            } else {
                handled = false;
            }
            if (handled) {
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        // Clicks are ignored while streamActive is true; onCreate sets it and only
        // releaseStreaming clears it.
        if (this.streamActive) {
            return;
        }
        switch (v.getId()) {
            case R.id.settings:
                VirtualPadFragment.vibrate();
                // Makes the next touch or focus change recompute the pad areas after the settings
                // screen closes.
                this.pendingRefresh = true;
                Intent pref = new Intent(getApplicationContext(), StreamingModePreferenceActivity.class);
                // Integer.parseInt("0") yields 0, so the preference screen receives gamepadmode 0.
                pref.putExtra("gamepadmode", Integer.parseInt("0"));
                pref.putExtra("userinfo", this.userInfo);
                pref.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(pref);
                // Set after startActivity returns but before this activity's onPause runs, so that
                // onPause sees it and skips the notification and the idle timer.
                this.returningFromSettings = true;
                return;
            case R.id.system_menu:
                Resources res = getResources();
                // Asks for confirmation before ending the game; the OK, cancel, dismiss and key
                // paths are handled by listener objects that receive this activity.
                new AlertDialog.Builder(this, R.style.RalrerioDialogStyle).setTitle("").setMessage(res.getString(R.string.streaming_preference_end_game_dialog_header)).setPositiveButton(res.getString(R.string.general_ok), new PadResetClickListener(this)).setNegativeButton(res.getString(R.string.general_cancel), new DialogClickListener(this)).setOnCancelListener(new DialogCancelListener(this)).setOnKeyListener(new BackKeyListener(this)).show();
                return;
            default:
                return;
        }
    }

    @Override // android.app.Activity, android.view.Window.Callback
    public void onContentChanged() {
        super.onContentChanged();
        if (this.pendingRefresh) {
            // Unlike onTouchEvent, this does not clear pendingRefresh, so the next touch
            // recomputes the areas again.
            VirtualPadFragment.computePadAreas();
        }
    }

    @Override // android.app.Activity
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored statically so the native callbacks and VirtualPadFragment can reach this
        // activity.
        instance = this;
        this.pendingRefresh = false;
        this.rootLayout = new StreamingModeLayout(this, this);
        String hostname = null;
        inputConfigName = null;
        // Looks up a layout named streaming_gamepad by name in the app package and falls back to
        // the compiled R reference when the lookup returns 0.
        int identifier = getResources().getIdentifier("streaming_gamepad", "layout", getPackageName());
        this.gamepadView = identifier != 0 ? getLayoutInflater().inflate(identifier, null)
                : getLayoutInflater().inflate(R.layout.streaming_gamepad, null);
        hideSystemUi();
        this.sessionState = 1;
        this.streamActive = true;
        Bundle extras = getIntent().getExtras();
        int port;
        String securityToken;
        long startTime;
        // Without extras, port and token stay 0 and null and startTime stays 0, so the check below
        // fails and the error dialog is shown.
        if (extras != null) {
            hostname = extras.getString("hostname");
            port = extras.getInt("port");
            securityToken = extras.getString("securitytoken");
            startTime = extras.getLong("starttime");
            this.userInfo = extras.getString("userinfo");
            systemType = extras.getString("systemtype");
            // These two values are read, but the results are not kept.
            extras.getBoolean("purchase");
            extras.getInt("playtime");
        } else {
            startTime = 0L;
            securityToken = null;
            port = 0;
        }
        // a start request older than five seconds is rejected
        boolean expired = System.currentTimeMillis() - 5000L > startTime;
        // All three connection values must be present and the request must be fresh. For example,
        // a starttime 6000 ms in the past makes expired true and leads to the error dialog even
        // with a valid host, port and token.
        if (hostname != null && port != 0 && securityToken != null && !expired) {
            String property = ((AudioManager) getSystemService(Context.AUDIO_SERVICE))
                    .getProperty(AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER);
            // Uses the device output buffer size that AudioManager reports, or 1024 frames if the
            // property is absent; a positive DeviceSettings buffer size overrides either value.
            int framesPerBuffer = property != null ? Integer.parseInt(property) : 1024;
            // A systemType of 0x200 or 0x100 selects 44100 Hz and any other value selects 48000
            // Hz. systemType comes only from the extras, so it must be present on this path.
            int sampleRate = systemType.equals("0x200") || systemType.equals("0x100") ? 44100 : 48000;
            int configuredFrames = DeviceSettings.getAudioBufferSize();
            GCGamePad.setOpenslesAudio(sampleRate, configuredFrames > 0 ? configuredFrames : framesPerBuffer);
            int renderSetting = DeviceSettings.getConfiguration();
            // A systemType of 0x100 or 0x101 uses the Java GcClientBufferView with decoder type 0,
            // and every other value uses the native view with type 1, so only one of the two
            // static views is created here.
            if (!systemType.equals("0x100") && !systemType.equals("0x101")) {
                gcclientNativeBufferView = new GcClientNativeBufferView(SharedApplication.getInstance()
                        .getApplicationContext());
                GCGamePad.setDecoderType(1, renderSetting);
            } else {
                gcclientBufferView = new GcClientBufferView(SharedApplication.getInstance()
                        .getApplicationContext());
                GCGamePad.setDecoderType(0, renderSetting);
            }
            this.streamThread = new StreamingNativeThread(this);
            GCGamePad.setServerAddress(hostname, port);
            GCGamePad.setSecurityToken(securityToken);
            this.streamThread.start();
            this.inputRouter = new GamepadManager(this);
            SharedApplication.setCrashCheck(true);
        } else {
            this.dialogMessage = AppUtils.getDefaultErrorMessage();
            this.dialogTitle = AppUtils.getDefaultErrorTitle();
            // visible starts true for each new instance, so during onCreate the dialog is shown at
            // once.
            if (this.visible) {
                showErrorDialog();
            } else {
                this.pendingDialogFlag = 1;
            }
        }
        // Whichever buffer view exists is added before the gamepad view, so the gamepad is drawn
        // on top of the video.
        if (gcclientBufferView != null) {
            this.rootLayout.addView(gcclientBufferView);
        }
        if (gcclientNativeBufferView != null) {
            this.rootLayout.addView(gcclientNativeBufferView);
        }
        this.rootLayout.addView(this.gamepadView);
        setContentView(this.rootLayout);
        VirtualPadFragment.initPads(this, instance, this.rootLayout, this.gamepadView);
        VirtualPadFragment.bindViews();
        Display defaultDisplay = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point point = new Point();
        if (defaultDisplay != null) {
            defaultDisplay.getSize(point);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.rootLayout.setKeepScreenOn(true);
        if (gcclientBufferView != null) {
            gcclientBufferView.startRendering();
        }
        if (gcclientNativeBufferView != null) {
            gcclientNativeBufferView.startRendering();
        }
        // Both receivers are unregistered in onDestroy.
        IntentFilter stopFilter = new IntentFilter(STOP_SESSION_BROADCAST_NAME);
        registerReceiver(this.stopReceiver, stopFilter);
        IntentFilter resumeFilter = new IntentFilter(RESUME_SESSION_BROADCAST_NAME);
        registerReceiver(this.resumeReceiver, resumeFilter);
        // Now that the content is in place, the first touch or focus change computes the pad
        // areas.
        this.pendingRefresh = true;
        ((Button) findViewById(R.id.system_menu)).setOnClickListener(this);
        ((Button) findViewById(R.id.settings)).setOnClickListener(this);
        hideSystemUi();
    }

    @Override // android.app.Activity
    public boolean onTouchEvent(MotionEvent event) {
        // Pad areas are computed lazily on the first touch after a refresh request. Every touch is
        // then passed with mHandler to VirtualPadFragment and reported as handled.
        if (this.pendingRefresh) {
            this.pendingRefresh = false;
            VirtualPadFragment.computePadAreas();
        }
        VirtualPadFragment.handleTouch(mHandler, event);
        return true;
    }

    @Override // android.app.Activity, android.view.Window.Callback
    public void onWindowFocusChanged(boolean hasFocus) {
        // Also recomputes on every focus change once a native input configuration name has
        // arrived; super is not called.
        if (this.pendingRefresh || inputConfigName != null) {
            this.pendingRefresh = false;
            VirtualPadFragment.computePadAreas();
        }
    }

    public void showMessageDialog(String title, String message) {
        this.dialogTitle = title;
        this.dialogMessage = message;
        if (this.visible) {
            showErrorDialog();
        } else {
            this.pendingDialogFlag = 1;
        }
    }

    protected void handleStatusCode() {
        // The reason is read and then cleared, so each reason is handled once. For example, code 2
        // arriving while the screen is in the background sets the paid-time message, breaks, and
        // sets pendingDialogFlag, and the next onResume shows the dialog.
        int statusCode = GCGamePad.getServerSideCloseReason();
        GCGamePad.clearStatus();
        switch (statusCode) {
            case 1:
                this.dialogMessage = SharedApplication.getInstance().getString(R.string.streaming_idle_timeout);
                this.dialogTitle = SharedApplication.getInstance().getString(R.string.streaming_notice);
                if (this.visible) {
                    showErrorDialog();
                    return;
                }
                break;
            case 2:
            case 3:
                this.dialogMessage = SharedApplication.getInstance().getString(R.string.streaming_paid_time_exceed);
                this.dialogTitle = SharedApplication.getInstance().getString(R.string.streaming_notice);
                if (this.visible) {
                    showErrorDialog();
                    return;
                }
                break;
            case 13:
                this.dialogMessage = SharedApplication.getInstance().getString(R.string.streaming_stuck_connection);
                this.dialogTitle = AppUtils.getDefaultErrorTitle();
                if (this.visible) {
                    showErrorDialog();
                    return;
                }
                break;
            // Any other code, 0 included, releases the session and finishes without a dialog.
            default:
                releaseStreaming();
                finish();
                return;
        }
        this.pendingDialogFlag = 1;
    }

    private void pressPauseButton(int mode) {
        // A nonzero mode sends input 116 and pause(1), and zero sends 117 and pause(0). Only when
        // sendInput returns true does a daemon timer run the matching release task 150 ms later.
        if (mode != 0) {
            if (GCGamePad.sendInput(116, 1)) {
                new Timer("PauseButtonReleaseTimer", true).schedule(new PadButton116Task(this), 150L);
            }
            GCGamePad.pause(1);
            return;
        }
        if (GCGamePad.sendInput(117, 1)) {
            new Timer("PauseButtonReleaseTimer", true).schedule(new PadButton117Task(this), 150L);
        }
        GCGamePad.pause(0);
    }

    private void showNotification(boolean on) {
        // Reassigns the static manager on each call; releaseStreaming and onDestroy use the same
        // field.
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (on) {
            Intent contentIntent = new Intent(getApplicationContext(), StreamingModeActivity.class);
            // Tapping the notification returns to this activity, and SINGLE_TOP reuses the
            // instance at the top of the task, which then receives onNewIntent.
            contentIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent pending = PendingIntent.getActivity(getApplicationContext(), 0, contentIntent, 0);
            NotificationManagerCompat.from(this).createNotificationChannel(new NotificationChannelCompat.Builder("NOTIFICATION",
                    NotificationManagerCompat.IMPORTANCE_DEFAULT).setName(getResources().getString(R.string.app_name)).build());
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "NOTIFICATION");
            builder.setSmallIcon(R.drawable.notification_icon);
            builder.setContentTitle(getResources().getString(R.string.app_name));
            builder.setContentText(getResources().getString(R.string.notification_message));
            builder.setOngoing(true);
            builder.setAutoCancel(true);
            builder.setTicker(getResources().getString(R.string.notification_ticker));
            builder.setContentIntent(pending);
            // The string resource id also serves as the notification id.
            notificationManager.notify(R.string.notification_message, builder.build());
            return;
        }
        // cancelAll removes every notification this app has posted, not only the one above.
        notificationManager.cancelAll();
    }

    final void releaseStreaming() {
        // Tells the web session to stop before the streaming session itself is torn down.
        for (String intentName : new String[]{"jp.ralrerio.browser.stopWebSession"}) {
            Intent intent = new Intent(intentName);
            sendBroadcast(intent);
        }
        // When hidden, sessionState goes to 1 instead of dismissing the progress dialog.
        if (this.visible) {
            dismissProgressDialog();
        } else {
            this.sessionState = 1;
        }
        // The stream is stopped before GCGamePad.destroy, and both static views are cleared
        // between the two calls.
        GCGamePad.stop();
        if (gcclientBufferView != null) {
            gcclientBufferView.release();
            gcclientBufferView = null;
        }
        if (gcclientNativeBufferView != null) {
            gcclientNativeBufferView = null;
        }
        GCGamePad.destroy();
        VirtualPadFragment.stopTimer();
        gameServerConnected = false;
        // Clearing streamActive lets onClick respond to the buttons again.
        this.streamActive = false;
        notificationManager.cancelAll();
    }

    /**
     * Scans each message from native code for substring markers, so one message can carry several.
     * For example, "INPUTCONFIG:ribbon:" matches "PUTCONFIG:" inside "INPUTCONFIG:", takes the
     * text from 10 characters further up to the next colon, which gives "ribbon", and that name is
     * then replaced by the alternate configuration name.
     */
    public static void recvAppMsgCallbackForNative(String service_msg_data) {
        boolean data_flag = true;
        int conf_index_ribbon_koi = service_msg_data.indexOf("INPUTCONFIG:KoeiTecmoSMusou8");
        int conf_index_ribbon_jdk = service_msg_data.indexOf("INPUTCONFIG:ribbon");
        int conf_index = service_msg_data.indexOf("INPUTCONFIG:");
        int game_start_index = service_msg_data.indexOf("GAMESTART:");
        if (conf_index_ribbon_koi != -1 || conf_index_ribbon_jdk != -1) {
            // Either special configuration marker sets the starting flag; stopCallbackForNative
            // clears it.
            m_bstartingGame = true;
        }
        if (conf_index != -1) {
            int conf_start_index = service_msg_data.indexOf("PUTCONFIG:");
            int conf_start_str_index = -1;
            if (conf_start_index != -1) {
                // 10 is the length of "PUTCONFIG:"
                conf_start_str_index = service_msg_data.indexOf(":", conf_start_index + 10);
            }
            // If no colon follows the name, the configuration is ignored.
            if (conf_start_index != -1 && conf_start_str_index != -1) {
                String config_name = service_msg_data.substring(conf_start_index + 10, conf_start_str_index);
                inputConfigName = config_name;
                if (config_name.equals("ribbon")) {
                    inputConfigName = "KoeiTecmoSMusou8";
                }
                // m_bConnectGame is static and nothing in this class resets it, so the game-config
                // message with a zeroed two-element array is posted at most once per process.
                if (!m_bConnectGame) {
                    Bundle data = new Bundle();
                    data.putIntArray(MESSAGE_KEY, new int[2]);
                    Message msg = mHandler.obtainMessage(MESSAGE_TYPE_GAME_CONFIG);
                    msg.setData(data);
                    mHandler.sendMessage(msg);
                    m_bConnectGame = true;
                }
            }
        }
        // m_bSystemEnd is only ever set to true here.
        if (service_msg_data.indexOf("GC_ExitFromSystemMenuConfirmation") == -1) {
            data_flag = false;
        }
        if (data_flag) {
            m_bSystemEnd = true;
        }
    }

    public static void renderCallbackForNative() {
        // The first frame cancels the 10-second timer that connectServer armed.
        if (mRenderTimer != null) {
            mRenderTimer.cancel();
            mRenderTimer.purge();
            mRenderTimer = null;
        }
        // A render is requested only for the Java buffer view, only after the server connection,
        // and only when input-only mode is off.
        if (gameServerConnected && gcclientBufferView != null && !m_bInputonly) {
            gcclientBufferView.requestRender();
        }
    }

    public static void stopCallbackForNative() {
        m_bstartingGame = false;
        // Relies on the static instance set in onCreate; the work is posted to the UI thread.
        instance.runOnUiThread(new StreamingModeRunnable());
    }

    private void showErrorDialog() {
        // Resets sessionState and fills a missing title or message with the defaults. The OK
        // button, cancel and key paths all go to exit listeners.
        dismissProgressDialog();
        this.sessionState = 0;
        if (this.dialogTitle == null) {
            this.dialogTitle = AppUtils.getDefaultErrorTitle();
        }
        if (this.dialogMessage == null) {
            this.dialogMessage = AppUtils.getDefaultErrorMessage();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.RalrerioDialogWideStyle);
        builder.setTitle(this.dialogTitle);
        builder.setMessage(this.dialogMessage);
        builder.setIcon(R.drawable.ic_launcher);
        builder.setPositiveButton(getResources().getString(R.string.general_ok), new DialogExitClickListener(this));
        builder.setOnCancelListener(new DialogExitCancelListener(this));
        builder.setOnKeyListener(new DialogExitKeyListener(this));
        AlertDialog alert = builder.create();
        alert.setOwnerActivity(this);
        alert.show();
    }

    public void requestWaitScreen() {
        // When hidden, sessionState becomes 2, and onResume later only dismisses the progress
        // dialog without posting the wait message.
        if (this.visible) {
            dismissProgressDialog();
            this.sessionState = 0;
            mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_TYPE_WAITACTIVITY));
        } else {
            this.sessionState = 2;
        }
    }

    @Override // android.app.Activity
    protected void onDestroy() {
        if (this.visible) {
            dismissProgressDialog();
        }
        this.sessionState = 0;
        showNotification(false);
        unregisterReceiver(this.stopReceiver);
        unregisterReceiver(this.resumeReceiver);
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
        gameServerConnected = false;
        this.streamThread = null;
        gcclientBufferView = null;
        gcclientNativeBufferView = null;
        // Ends the whole process, so static state such as m_bConnectGame and m_bSystemEnd starts
        // fresh on the next launch.
        android.os.Process.killProcess(android.os.Process.myPid());
        super.onDestroy();
    }

    @Override // android.app.Activity
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Lets a later getIntent call see the intent that came from the notification.
        setIntent(intent);
    }

    @Override // android.app.Activity
    protected void onPause() {
        super.onPause();
        VirtualPadFragment.releasePad();
        if (gcclientBufferView != null) {
            gcclientBufferView.onPause();
        }
        if (gcclientNativeBufferView != null) {
            gcclientNativeBufferView.onPause();
        }
        // There are three cases. When finishing, a check task runs after 180 s. When leaving for
        // settings, the game is only paused. Otherwise the buttons are reset, the notification
        // shown, the game paused, and an exit task armed for 180000 ms, which is three minutes.
        if (!isFinishing()) {
            if (this.returningFromSettings) {
                pressPauseButton(1);
            } else {
                VirtualPadFragment.resetButtons();
                showNotification(true);
                pressPauseButton(1);
                this.backgroundTimer = new Timer("BackgroundedIdleTimer", true);
                this.backgroundTimer.schedule(new ExitTimerTask(this), 180000L);
            }
        } else {
            this.backgroundTimer = new Timer("BackgroundedIdleTimer", true);
            this.backgroundTimer.schedule(new ExitCheckTimerTask(this), 180000L);
        }
        // Cleared last, so that calls made after this point defer their dialogs.
        this.visible = false;
    }

    @Override // android.app.Activity
    protected void onResume() {
        super.onResume();
        hideSystemUi();
        if (gcclientBufferView != null) {
            gcclientBufferView.onResume();
        }
        if (gcclientNativeBufferView != null) {
            gcclientNativeBufferView.onResume();
        }
        // Returning within the three minutes cancels the pending idle task.
        if (this.backgroundTimer != null) {
            this.backgroundTimer.cancel();
            this.backgroundTimer.purge();
            this.backgroundTimer = null;
        }
        showNotification(false);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        boolean vibration = false;
        this.showGamepad = prefs.getBoolean("streaming_gamepad_show_checkbox_key", true);
        this.autoZoom = prefs.getBoolean("streaming_autozoom_checkbox_key", false);
        RelativeLayout parent = (RelativeLayout) findViewById(R.id.gamepad_layout);
        if (parent != null) {
            parent.setVisibility(View.VISIBLE);
        }
        if (this.showGamepad) {
            // Vibration can only be on while the gamepad is shown. For example, with the gamepad
            // unchecked and vibration checked, vibrationEnabled stays false.
            vibration = prefs.getBoolean("streaming_vibration_checkbox_key", false);
        }
        this.vibrationEnabled = vibration;
        VirtualPadFragment.showButtons();
        // Returning from settings skips pressPauseButton(0), so the game stays paused after the
        // pause sent in onPause.
        if (!this.returningFromSettings) {
            pressPauseButton(0);
        }
        this.returningFromSettings = false;
        this.visible = true;
        // Handles the dialog and the progress dismissal that were deferred while the screen was
        // hidden.
        if (this.pendingDialogFlag != 0) {
            this.pendingDialogFlag = 0;
            showErrorDialog();
        }
        if (this.sessionState == 2) {
            dismissProgressDialog();
            this.sessionState = 0;
        }
    }

    @Override // android.app.Activity
    protected void onStop() {
        super.onStop();
    }

    @Override // android.app.Activity
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
    }

    public void connectServer() {
        // Posts the connect message and arms a 10-second daemon status timer, which
        // renderCallbackForNative cancels when the first frame arrives.
        Message msg = mHandler.obtainMessage(MESSAGE_TYPE_CONNECT_SERVER);
        mHandler.sendMessage(msg);
        mRenderTimer = new Timer("RenderTimer", true);
        StreamingStatusTask task = new StreamingStatusTask(this);
        mRenderTimer.schedule(task, 10000L);
    }

    public void onServerConnected() {
        gameServerConnected = true;
        int state = 2;
        if (this.visible) {
            dismissProgressDialog();
            state = 0;
        }
        this.sessionState = state;
        // A pending backgroundTimer means the screen is in the background. After the calling
        // thread sleeps 500 ms, the notification and pause are repeated, unless the user is
        // returning from settings.
        if (this.backgroundTimer != null) {
            try {
                Thread.sleep(500L);
            } catch (InterruptedException e) {
                AppUtils.logError(e);
            }
            if (!this.returningFromSettings) {
                showNotification(true);
                pressPauseButton(1);
            }
        }
    }
}
