package jp.co.ralretro.base.activity;

import android.app.Activity;
import android.os.Bundle;

import java.util.Timer;

/**
 * Wait screen shown while the session connects; StreamingWaitTask brings the streaming screen back
 */
public class StreamingWaitActivity extends Activity {
    private static final long WAIT_TIME = 1000L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new Timer("StreamingWaitTimer", true).schedule(new StreamingWaitTask(this), WAIT_TIME);
    }
}
