/*
 * Translates Android key and motion events from one physical input device into GCGamePad calls
 * tagged with this pad's player index. The constructor records each joystick-class axis of the
 * device, and handleMotion forwards only the axes whose value changed. handleKeyDown and
 * handleKeyUp forward d-pad, back and gamepad-button keys, with the four d-pad directions folded
 * onto two codes. keyStates remembers which keys had a first down event, so a release is forwarded
 * only for those. The player index is 0 until setPlayerIndex is called, which GamepadManager does
 * right after construction.
 */
package jp.co.ralretro.base.activity;

import android.util.SparseIntArray;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.Iterator;

import jp.co.ralretro.base.nativeInterface.GCGamePad;

public class GamepadDevice {
    final private InputDevice device;
    private int playerIndex;
    /**
     * Holds the axis ids of the device's joystick-class motion ranges in iteration order;
     * axisValues holds the last raw value seen for the axis at the same index, starting at 0.
     */
    final private int[] axisCodes;
    final private float[] axisValues;
    /**
     * Maps a key code to 1 after a first down and to 0 after its release; once an entry is added
     * it is never removed.
     */
    final private SparseIntArray keyStates;

    public boolean handleKeyDown(KeyEvent ev) {
        int keyCode = ev.getKeyCode();
        boolean find = false;
        // Handles only the d-pad directions and centre, back, and codes that Android classes as
        // gamepad buttons; any other key returns false so the caller can handle it.
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_BACK:
                find = true;
                break;
            default:
                if (KeyEvent.isGamepadButton(keyCode)) {
                    find = true;
                }
        }
        if (find) {
            // Auto-repeat downs (repeat count above 0) are still consumed but send nothing, so
            // holding a button yields a single press.
            if (ev.getRepeatCount() == 0) {
                keyStates.put(keyCode, 1);
                int dKeyCode = keyCode;
                int dValue = 0;
                // Back is sent as code 109. D-pad up and down share code 2050, and left and right
                // share 2049, with -1 for up or left and 1 for down or right. Centre and other
                // buttons keep their Android code with value 1.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dKeyCode = 109;
                    dValue = 1;
                } else {
                    dValue = 1;
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_UP:
                            dKeyCode = 2050;
                            dValue = -1;
                            break;
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            dKeyCode = 2050;
                            break;
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            dKeyCode = 2049;
                            dValue = -1;
                            break;
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            dKeyCode = 2049;
                            break;
                    }
                }
                GCGamePad.sendDeviceAxis(playerIndex, dKeyCode, dValue);
            }
            return true;
        }
        return false;
    }

    public boolean handleKeyUp(KeyEvent ev) {
        int keyCode = ev.getKeyCode();
        boolean find = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_BACK:
                find = true;
                break;
            default:
                if (KeyEvent.isGamepadButton(keyCode)) {
                    find = true;
                }
        }
        if (find) {
            // indexOfKey only checks that an entry exists, and entries remain after release, so
            // this skips only keys whose first down never reached this object.
            int state = keyStates.indexOfKey(keyCode);
            if (state >= 0) {
                keyStates.put(keyCode, 0);
                // Uses the same code mapping as handleKeyDown but always sends 0, so releasing
                // either direction of a d-pad pair sets the shared code back to 0.
                int dKeyCode = keyCode;
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dKeyCode = 109;
                } else {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_UP:
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            dKeyCode = 2050;
                            break;
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            dKeyCode = 2049;
                            break;
                        default:
                            break;
                    }
                }
                GCGamePad.sendDeviceAxis(playerIndex, dKeyCode, 0);
            }
            return true;
        }
        return false;
    }

    public GamepadDevice(InputDevice device_, StreamingModeActivity activity) {
        this.device = device_;
        this.playerIndex = 0;

        // Makes two passes over the motion ranges: the first counts joystick-class ranges to size
        // the arrays, and the second fills axisCodes in the same order.
        int axisCount = 0;
        Iterator rangeIterator = device.getMotionRanges().iterator();

        while (rangeIterator.hasNext()) {
            InputDevice.MotionRange range = (InputDevice.MotionRange) rangeIterator.next();
            if ((range.getSource() & InputDevice.SOURCE_CLASS_JOYSTICK) != 0) {
                ++axisCount;
            }
        }

        this.axisCodes = new int[axisCount];
        this.axisValues = new float[axisCount];
        int index = 0;
        rangeIterator = device.getMotionRanges().iterator();

        while (rangeIterator.hasNext()) {
            InputDevice.MotionRange range = (InputDevice.MotionRange) rangeIterator.next();
            if ((range.getSource() & InputDevice.SOURCE_CLASS_JOYSTICK) != 0) {
                this.axisCodes[index++] = range.getAxis();
            }
        }
        this.keyStates = new SparseIntArray();
    }

    public int getAxisCount() {
        return this.axisCodes.length;
    }

    public int getPlayerIndex() {
        return this.playerIndex;
    }

    public boolean handleMotion(MotionEvent event) {
        for (int i = 0; i < this.axisCodes.length; ++i) {
            int axis = this.axisCodes[i];
            float value = event.getAxisValue(axis);
            // Only changed axes are forwarded; because axisValues start at 0, the first nonzero
            // reading of each axis is always sent.
            if (this.axisValues[i] != value) {
                InputDevice.MotionRange range = device.getMotionRange(axis, event.getSource());
                int axisValue = 0;
                // A magnitude within the range's flat region is sent as 0; anything larger is
                // scaled by 32768, so 0.5 becomes 16384 and -1.0 becomes -32768.
                if (Math.abs(value) > range.getFlat()) {
                    axisValue = (int) (value * 32768.0F);
                }

                GCGamePad.sendDeviceAnalogAxis(this.playerIndex, axis, axisValue);
                // The raw reading is stored rather than the zeroed one, so jitter inside the flat
                // region still triggers repeated sends of 0.
                this.axisValues[i] = value;
            }
        }
        // Always reports the event as handled, even when no axis changed.
        return true;
    }

    public void setPlayerIndex(int playerIndex) {
        this.playerIndex = playerIndex;
    }
}
