/*
 * Settings screen that hosts StreamingPreferenceFragment, built from the user info string in the
 * launch intent. Both the back key and the left title button leave through launchBrowser.
 */
package jp.ralrerio.browser;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import jp.co.kt.muso8.R;
import jp.co.ralretro.base.activity.StreamingPreferenceFragment;

/** The settings screen opened from the launcher. */
public class BrowserPreferenceActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Static, so a later launch without extras, or a recreated activity, reuses the last value
     * stored here.
     */
    private static String userInfo = null;

    private void launchBrowser() {
        Intent intent = new Intent(getApplicationContext(), GCBrowserActivity.class);
        // CLEAR_TOP closes any activities above an existing GCBrowserActivity in the task instead
        // of stacking a new one on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the back key's down event is consumed. Other keys and events go to the default
        // dispatch.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            launchBrowser();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.title_image_left_button) {
            launchBrowser();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preference);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            userInfo = extras.getString("userinfo");
        }
        // Adds the fragment only on first creation, because after recreation the fragment manager
        // restores it and adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.main_pref, new StreamingPreferenceFragment()
                            .newInstance(userInfo, StreamingPreferenceFragment.DEFAULT_MODE))
                    .commit();
        }
        // The title's left button is relabeled and restyled as the back button, and its clicks
        // arrive in onClick.
        Button back = findViewById(R.id.title_image_left_button);
        back.setText(R.string.streaming_preference_back_button_label);
        back.setBackgroundResource(R.drawable.setting_01_selector);
        back.setOnClickListener(this);
    }
}
