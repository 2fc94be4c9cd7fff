/*
 * FrameLayout built on the application context of the given context rather than on the activity,
 * which is ignored; onLayout only defers to FrameLayout.
 */
package jp.co.ralretro.base.activity;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * FrameLayout created with the application context
 */
class StreamingModeLayout extends FrameLayout {
    public StreamingModeLayout(StreamingModeActivity activity, Context context) {
        super(context.getApplicationContext());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }
}
