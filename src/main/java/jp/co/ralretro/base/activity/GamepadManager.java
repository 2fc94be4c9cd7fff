/*
 * Keeps one GamepadDevice per input device id. On the first event from an id it creates the pad,
 * assigns the lowest free player index starting at 1 and announces it to GCGamePad. It also starts
 * a GamepadWatchThread, which later removes the pad once its device disappears. The devices map is
 * shared with that thread, which reads and deletes entries.
 */
package jp.co.ralretro.base.activity;

import android.util.SparseArray;
import android.view.InputDevice;
import android.view.InputEvent;

import jp.co.ralretro.base.nativeInterface.GCGamePad;

public class GamepadManager {
    SparseArray devices;
    private StreamingModeActivity activity;
    private GamepadWatchThread watchThread;

    public GamepadManager(StreamingModeActivity activity) {
        super();
        this.activity = activity;
        this.devices = new SparseArray();
        this.watchThread = null;
    }

    public GamepadDevice getOrCreateGamepad(InputEvent event) {
        int deviceId = event.getDeviceId();
        GamepadDevice gamepad = (GamepadDevice) devices.get(deviceId);
        // When the event carries no InputDevice the method returns null and stores nothing.
        if (gamepad == null) {
            InputDevice inputDevice = event.getDevice();
            if (inputDevice == null) {
                return null;
            }

            gamepad = new GamepadDevice(inputDevice, activity);
            // the lowest index that no connected pad holds
            int playerIndex = 1;
            for (int i = 0; i < devices.size(); i++) {
                if (((GamepadDevice) devices.valueAt(i)).getPlayerIndex() == playerIndex) {
                    playerIndex++;
                    // Resetting i to -1 restarts the scan after each bump. For example, with pads
                    // holding 1 and 3 the candidate goes from 1 to 2 and stops at 2.
                    i = -1;
                }
            }
            gamepad.setPlayerIndex(playerIndex);
            devices.put(deviceId, gamepad);
            String knownNames[] = {"Generic X-Box pad", "Logitech Gamepad F710", "Logicool Logicool Cordless RumblePad 2",
                    "Logitech Logitech Cordless RumblePad 2", "Mad Catz C.T.R.L.R", "Amazon Fire Game Controller",
                    "Wireless Controller", "Air Commander", "TS-201 Remote", "SteelSeries Stratus XL", "Xbox Wireless Controller"};
            // Names are compared exactly after trimming; any name not in knownNames is reported
            // under the generic name instead.
            String padName = inputDevice.getName().trim();
            boolean dev_ok = false;
            for (String name : knownNames) {
                if (name.compareTo(padName) == 0) {
                    dev_ok = true;
                    break;
                }
            }
            if (!dev_ok)
                padName = "Android common gamepad";

            GCGamePad.sendDevicePlugged(gamepad.getPlayerIndex(), padName, gamepad.getAxisCount());

            // The watch thread exits once devices is empty, so a pad plugged in after that starts
            // a new thread.
            if (watchThread == null || !watchThread.isAlive()) {
                // Start a thread to check for disconnections if it is not running
                watchThread = new GamepadWatchThread(this);
                watchThread.start();
            }
        }
        return gamepad;
    }
}
