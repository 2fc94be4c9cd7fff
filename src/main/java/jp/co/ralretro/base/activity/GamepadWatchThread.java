/*
 * Background thread that polls once a second. For each tracked gamepad whose device id is no
 * longer in InputDevice.getDeviceIds, it sends an unplug for that pad's player index and drops it
 * from the manager's devices. It stops when no devices remain, or, if interrupted, after
 * unplugging and clearing all of them.
 */
package jp.co.ralretro.base.activity;

import android.os.Process;
import android.view.InputDevice;

import jp.co.ralretro.base.nativeInterface.GCGamePad;

/**
 * Thread that periodically checks for disconnected gamepads
 */
class GamepadWatchThread extends Thread {

    GamepadWatchThread(GamepadManager manager) {
        this.manager = manager;
    }

    final GamepadManager manager;

    @Override
    public void run() {
        Process.setThreadPriority(Process.myTid(), Process.THREAD_PRIORITY_BACKGROUND);
        boolean interrupted = false;
        int deviceCount = manager.devices.size();
        // deviceCount is refreshed only after a removal, and the loop ends once it reaches 0; an
        // empty map at start means no polling at all.
        while ((deviceCount > 0) && !interrupted) {
            // Walks from the end so that deleting the current entry does not shift the entries
            // still to be checked.
            for (int i = manager.devices.size() - 1; i >= 0; i--) {
                int key = manager.devices.keyAt(i);
                boolean finded = false;
                int ids[] = InputDevice.getDeviceIds();
                for (int id : ids) {
                    if (id == key) {
                        finded = true;
                        break;
                    }
                }
                if (!finded) {
                    GCGamePad.sendDeviceUnplugged(((GamepadDevice) manager.devices.get(key)).getPlayerIndex());
                    manager.devices.delete(key);
                    deviceCount = manager.devices.size();
                }
            }
            try {
                sleep(1000);
            } catch (InterruptedException ie) {
                // If interrupted stop watching disconnections
                for (int i = 0; i < deviceCount; i++) {
                    int key = manager.devices.keyAt(i);
                    GCGamePad.sendDeviceUnplugged(((GamepadDevice) manager.devices.get(key)).getPlayerIndex());
                }
                manager.devices.clear();
                interrupted = true;
            }
        }
    }
}
