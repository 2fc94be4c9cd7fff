/*
 * Loads the native module once, when this class or a subclass is first initialized, and then
 * touches a device settings class.
 */
package jp.co.ralretro.base.nativeInterface;

public class NativeLibrary {
    private static final String MODULE_NAME = "gcclient";

    static {
        try {
            System.loadLibrary(MODULE_NAME);
            device.support.DeviceSettings.getLibName();
        }
        //"GCAudioThread"もロードに失敗するが動いてるので無視する
        catch (NoClassDefFoundError e) {
            final String message = e.getMessage();
            // A NoClassDefFoundError whose message ends with GCAudioThread is swallowed. Any other
            // is rethrown and fails class initialization, and other errors, including a failed
            // library load, propagate uncaught.
            if (message.endsWith("GCAudioThread")) {
                //"GCAudioThread"の場合は無視する
            } else {
                throw e;
            }
        }
    }

    protected NativeLibrary() {
    }
}
