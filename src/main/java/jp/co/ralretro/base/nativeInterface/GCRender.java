/*
 * Static wrappers around native rendering: an init and render pair for a YUV path, an init and
 * render pair for a SurfaceTexture path, and a screen resize. Each forwards its arguments to a
 * private native method, and NativeLibrary's static initializer loads the module first.
 */
package jp.co.ralretro.base.nativeInterface;

public class GCRender extends NativeLibrary {
    private GCRender() {
    }

    public static int initYuv(int w){
        return gc_init_YUV(w);
    }
    public static void renderYuv(){
        gc_render_YUV();
    }
    public static int initSurfaceTexture(int w){
        return gc_init_SurfaceTexture(w);
    }
    public static void renderSurfaceTexture(){
        gc_render_SurfaceTexture();
    }

    public static void resizeScreen(int width, int height){
        gc_resize_screen(width, height);
    }

    private native static int gc_init_YUV(int w);
    private native static void gc_render_YUV();
    private native static int gc_init_SurfaceTexture(int w);
    private native static void gc_render_SurfaceTexture();
    private native static void gc_resize_screen(int width, int height);
    private native static void gc_setscale(float scale, float x, float y);
}
