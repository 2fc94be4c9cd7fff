/*
 * Hands the holder's surface to GCGamePad when it is created, and passes null when it is destroyed
 * or the view pauses. The ready flag tracks whether a live surface exists, so onResume only
 * re-attaches a surface that still exists. startRendering is the same as onResume.
 */
package client.core.base.ui.view;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import jp.co.ralretro.base.nativeInterface.GCGamePad;

/** Render view of the native decoder: hands its surface to the engine. */
public class GcClientNativeBufferView extends SurfaceView implements SurfaceHolder.Callback {
    private volatile boolean ready = false;

    public GcClientNativeBufferView(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    public boolean isReady() {
        return ready;
    }

    public void startRendering() {
        onResume();
    }

    public void onPause() {
        // Detaches even if no surface was ever set.
        GCGamePad.gc_set_Surface(null);
    }

    public void onResume() {
        // Skips the call before surfaceCreated and after surfaceDestroyed.
        if (ready) {
            GCGamePad.gc_set_Surface(getHolder().getSurface());
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        GCGamePad.gc_set_Surface(holder.getSurface());
        ready = true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        ready = false;
        GCGamePad.gc_set_Surface(null);
    }
}
