/*
 * Static Java front for the native client module: each public wrapper passes its arguments
 * straight to a private native function and returns that function's result unchanged, while
 * gc_set_Surface is itself public and native. Extending NativeLibrary means its static initializer
 * loads the native module before any of these calls binds. The private constructor leaves the
 * class with no instances and no Java fields, so any session state lives on the native side.
 */
package jp.co.ralretro.base.nativeInterface;

import android.view.Surface;

public class GCGamePad extends NativeLibrary {
    private GCGamePad() {
    }

    public static int create(){
        return gc_create();
    }

    public static void destroy(){
        gc_destroy();
    }

    public static void pause(int pause){
        gc_pause(pause);
    }




    public static boolean sendDeviceAnalogAxis(int deviceId, int axis, int value){
        return gc_send_device_analog_axis(deviceId, axis, value);
    }
    public static boolean sendDeviceAxis(int deviceId, int axis, int value){
        return gc_send_device_axis(deviceId, axis, value);
    }
    /**
     * The device id given here is the same kind of id that the axis, input and unplug calls take.
     * Name and type go to native code as given.
     */
    public static boolean sendDevicePlugged(int deviceId, String name, int type){
        return gc_send_device_plugged(deviceId, name,type);
    }
    public static void sendDeviceUnplugged(int deviceId){
        gc_send_device_unplugged(deviceId);
    }
    public static boolean sendInput(int deviceId, int code){
        return gc_send_input(deviceId, code);
    }
    /**
     * Arguments pass by position: direction, power and pswitch reach the native function as its
     * axisX, axisY and action parameters.
     */
    public static boolean sendMultitouchMove(int pointerId, int direction, int power, int pswitch){
        return gc_send_multitouch_move(pointerId, direction, power, pswitch);
    }

    public static boolean setOpenslesAudio(int stream_id, int volume) {
        return gc_set_opensles_audio(stream_id, volume);
    }

    public static void setSecurityToken(final String token){
        gc_set_security_token(token);
    }

    public static void setServerAddress(final String ip, final int port){
        gc_set_server_address(ip, port);
    }
    public static void setTouchInputName(final String touch_input_name){
        gc_set_touch_input_name(touch_input_name);
    }

    /**
     * Both values go to native code as given, and the meaning of each decoder_type value is
     * defined there.
     */
    public static void setDecoderType(int decoder_type, int max_width){
        gc_set_decoderType(decoder_type, max_width);
    }

    private native static int gc_create();
    private native static void gc_destroy();
    private native static void gc_pause(int pause);

    private native static void gc_stop();

    private native static boolean gc_send_device_analog_axis(int device_id, int axis, int value);
    private native static boolean gc_send_device_axis(int device_id, int axis, int value);
    private native static boolean gc_send_device_plugged(int device_id, String name, int type);
    private native static void gc_send_device_unplugged(int device_id);
    private native static boolean gc_send_input(int device_id, int code);
    private native static boolean gc_send_mouse(int axisX, int axisY, int layer, int action);
    private native static boolean gc_send_multitouch_move(int pointer_id, int axisX, int axisY, int action);
    private native static boolean gc_set_opensles_audio(int stream_id, int volume);
    private native static void gc_set_security_token(String secutiry_token);
    private native static void gc_set_server_address(String server_address, int server_port);
    private native static void gc_set_touch_input_name(String touch_input_name);
    private native static void gc_set_decoderType(int decoder_type, int max_width);

    private native static int gc_checkHW_decoder_result_frame_num();
    private native static int gc_checkHW_decoder_result_avgLatency();

    private native static void gc_receiver();
    private native static boolean gc_send_application_message(String call_msg);
    private native static int gc_get_server_side_close_key();
    private native static int gc_get_server_side_close_reason();
    private native static void gc_clear_server_side_close_reason();

    /**
     * Reads a close reason held in native state. clearStatus below calls the matching native
     * clear, and getServerSideCloseKey reads a separate close key.
     */
    public static int getServerSideCloseReason(){
        return gc_get_server_side_close_reason();
    }

    public static void clearStatus(){
        gc_clear_server_side_close_reason();
    }

    public static void receiver(){
        gc_receiver();
    }

    public static int getHwDecoderAvgLatency() {
        return gc_checkHW_decoder_result_avgLatency();
    }

    public static int getHwDecoderFrameNum() {
        return gc_checkHW_decoder_result_frame_num();
    }

    public static int getServerSideCloseKey(){
        return gc_get_server_side_close_key();
    }

    private static native boolean gc_check_HW_decoder();
    public static boolean checkHwDecoder() {
        return gc_check_HW_decoder();
    }

    /**
     * This method is public and native with no wrapper, so callers use it by its native name to
     * hand an android Surface to the client.
     */
    public static native void gc_set_Surface(Surface sur_nativeContext);

    /**
     * This is the only path to the private gc_stop, and it is separate from destroy, which calls
     * gc_destroy.
     */
    public static void stop(){
        gc_stop();
    }
}
