/*
 * Settings screen opened from streaming mode. It hosts a StreamingPreferenceFragment built from
 * the gamepad mode and user info extras, and returns to StreamingModeActivity through the back key
 * or the title button. While it is open, onPause and onUserLeaveHint broadcast STOP_SESSION and
 * onResume broadcasts RESUME_SESSION, so receivers of those actions learn when this screen leaves
 * and regains the foreground. suppressBroadcast skips the one lifecycle broadcast caused by
 * returning to streaming.
 */
package jp.co.ralretro.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import jp.co.kt.muso8.R;

public class StreamingModePreferenceActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * These are static, so the last values received carry over into later instances. onCreate
     * overwrites them only when the intent has extras, and a missing key then gives 0 or null.
     */
    private static int gamepadMode = 0;
    private static String userInfo = null;

    /**
     * Set before leaving for streaming. Whichever of onPause, onResume or onUserLeaveHint sees it
     * first clears it instead of broadcasting, so exactly one broadcast is skipped.
     */
    private boolean suppressBroadcast = false;


    private void launchStreamingMode() {
        // "戻る"ボタンが押された

        // onPause/onResume()によるブロードキャスト送信を抑止
        suppressBroadcast = true;
        Intent intent = new Intent(this.getApplicationContext(), StreamingModeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
        startActivity(intent);

        // Finishing takes this screen off the back stack once streaming has been started again.
        finish();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the back key's down event is consumed; its up event and all other keys go to the
        // default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                launchStreamingMode();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    public void onClick(View view) {
        if (view.getId() == R.id.title_image_left_button) {
            launchStreamingMode();
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            gamepadMode = extras.getInt("gamepadmode");
            userInfo = extras.getString("userinfo");
        }
        // The layout and fragment are set up only on a fresh start; after recreation the fragment
        // manager restores the fragment itself.
        if (savedInstanceState == null) {
            setContentView(R.layout.activity_preference);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

            StreamingPreferenceFragment setting = new StreamingPreferenceFragment();
            // newInstance is called on a throwaway instance, and the fragment it returns is the
            // one placed in main_pref.
            fragmentTransaction.replace(R.id.main_pref, setting.newInstance(userInfo, gamepadMode));
            fragmentTransaction.commit();

        }
        Button back = findViewById(R.id.title_image_left_button);
        back.setText(R.string.streaming_preference_back_button_label);
        back.setBackgroundResource(R.drawable.setting_01_selector);
        back.setOnClickListener(this);

        // Keeps the screen on while this activity is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    protected void onPause() {
        super.onPause();
        if (!suppressBroadcast) {
            // Each action name in the array is sent as a broadcast with no extras.
            String strArray[] = {
                    StreamingModeActivity.STOP_SESSION_BROADCAST_NAME
            };
            for (String str : strArray) {
                Intent intent = new Intent(str);
                sendBroadcast(intent);
            }
        } else {
            suppressBroadcast = false;
        }
    }

    protected void onResume() {
        super.onResume();
        if (!suppressBroadcast) {
            String strArray[] = {
                    StreamingModeActivity.RESUME_SESSION_BROADCAST_NAME
            };
            for (String str : strArray) {
                Intent intent = new Intent(str);
                sendBroadcast(intent);
            }
        } else {
            suppressBroadcast = false;
        }
    }

    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        if (!suppressBroadcast) {
            String strArray[] = {
                    StreamingModeActivity.STOP_SESSION_BROADCAST_NAME
            };
            for (String str : strArray) {
                Intent intent = new Intent(str);
                sendBroadcast(intent);
            }
        } else {
            suppressBroadcast = false;
        }
    }
}
