/*
 * Draws frames through GCRender only when three volatile flags all allow it: rendering started,
 * not paused, and a sized surface. The surface callbacks set up the YUV renderer with the view
 * width, pass each new size to the renderer and only then mark the surface ready. Callers must
 * call startRendering before requestRender draws anything.
 */
package client.core.base.ui.view;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import jp.co.ralretro.base.nativeInterface.GCRender;

/** Render view drawn by the app through GCRender, one frame per requestRender. */
public class GcClientBufferView extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * Volatile so that a flag written by a surface callback or a lifecycle call is seen by any
     * thread calling requestRender.
     */
    private volatile boolean surfaceReady = false;
    private volatile boolean rendering = false;
    private volatile boolean paused = false;

    public GcClientBufferView(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    public void startRendering() {
        rendering = true;
    }

    public void requestRender() {
        // A call before surfaceChanged, after surfaceDestroyed, while paused, or before
        // startRendering is silently dropped.
        if (rendering && !paused && surfaceReady) {
            GCRender.renderYuv();
        }
    }

    public void release() {
        rendering = false;
    }

    public void onPause() {
        paused = true;
    }

    public void onResume() {
        paused = false;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        GCRender.initYuv(getWidth());
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        GCRender.resizeScreen(width, height);
        // Set after resizeScreen, so no frame is drawn before the renderer knows the size.
        surfaceReady = true;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
    }
}
