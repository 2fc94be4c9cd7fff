/*
 * Static, shared touch state for the virtual pad overlay. handleTouch turns MotionEvents into
 * int-array messages for StreamingModeActivity's handler and tracks up to eight pointer ids.
 * initPads must run before bindViews and computePadAreas, since it creates the area arrays they
 * fill. Pointer 0 pressed beyond the left-area point and released short of the right-area point
 * starts or resets an InactivityTimer, which later sends MESSAGE_TYPE_CLOSEMENU. The other methods
 * show, reset and hide the two overlay buttons.
 */
package jp.co.ralretro.base.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import jp.co.kt.muso8.R;

public class VirtualPadFragment extends androidx.fragment.app.Fragment {

	public static final int STATE_NONE = 0;
	private static InactivityTimer inactivityTimer;
	static Handler handler;
	private static ImageView bottomImage;
	private static FragmentActivity mainActivity;
	private static FragmentActivity context;
	private static int[] leftPadArea;
	private static int[] rightPadArea;
	private static boolean leftPadActive;
	static Button systemMenuButton;
	static Button settingsButton;
	private static AnimatorSet buttonAnimator;
	/**
	 * One slot per pointer id 0 to 7; every touch path ignores ids of 8 or more. Downs and moves
	 * store 100, and ups store -1.
	 */
	private static int[] pointerStates = new int[8];
	private static final Runnable hideButtonsTask = new ButtonHideTask();
	private static long lastMoveTime;
	/**
	 * Only InactivityTimer's constructor and reset update this, not ordinary touches, so the
	 * timeout counts from the last trigger gesture.
	 */
	static long lastTouchTime;

	/**
	 * Sends MESSAGE_TYPE_KEY {19, 1}, then {19, 0} after a 100 ms sleep that blocks the caller,
	 * then stops the timer. The messages are skipped until handleTouch has set a handler.
	 */
	public static void releasePad() {

		if (handler != null) {

			Bundle data = new Bundle();
			data.putIntArray(StreamingModeActivity.MESSAGE_KEY, new int[] { 19, 1 });
			Message msg = handler.obtainMessage(StreamingModeActivity.MESSAGE_TYPE_KEY);
			msg.setData(data);
			handler.sendMessage(msg);

			try {
				Thread.sleep(100);
			} catch (InterruptedException e1) {

			}

			data = new Bundle();
			data.putIntArray(StreamingModeActivity.MESSAGE_KEY, new int[] { 19, 0 });
			msg = handler.obtainMessage(StreamingModeActivity.MESSAGE_TYPE_KEY);
			msg.setData(data);
			handler.sendMessage(msg);
		}

		if (null != inactivityTimer) {
			inactivityTimer.cancel();
		}

		inactivityTimer = null;
	}

	public static void showButtons() {

		resetButtons();

		systemMenuButton.setVisibility(View.VISIBLE);
		settingsButton.setVisibility(View.VISIBLE);

		// Posts to the calling thread's Looper, so call this on a thread that has one.
		new Handler(Looper.myLooper()).postDelayed(hideButtonsTask, 1000);
	}

	private static void onPointerUp(int tx, int ty, int id) {

		if (id >= pointerStates.length) {
			return;
		}

		// Only when pointer 0 armed the gesture and is released above and left of the right-area
		// point is the timer created on first use and reset, which leaves the buttons visible. Any
		// other up clears leftPadActive.
		if (id == 0 && leftPadActive) {

			boolean outside = (tx >= rightPadArea[0] || ty >= rightPadArea[1]);

			if (outside) {

				leftPadActive = false;

			} else {

				if (inactivityTimer == null) {

					inactivityTimer = new InactivityTimer();
					inactivityTimer.start();
				}

				inactivityTimer.reset();
			}

		} else {

			leftPadActive = false;
		}

		Bundle data = new Bundle();
		data.putIntArray(StreamingModeActivity.MESSAGE_KEY, new int[] { id, tx, ty, 0 });
		Message msg = handler.obtainMessage(StreamingModeActivity.MESSAGE_TYPE_TOUCH0_SEND);
		msg.setData(data);
		handler.sendMessage(msg);

		pointerStates[id] = -1;
	}

	/**
	 * Stores h as the shared handler on every call, for releasePad and the timer. Returns true
	 * only for a throttled move and false otherwise.
	 */
	public static boolean handleTouch(Handler h, MotionEvent event) {

		handler = h;
		int pc;
		int id;
		int xx;
		int yy;

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
			// The first finger down and the last finger up are read at index 0; other fingers
			// arrive through the POINTER_ cases at getActionIndex.
			case (MotionEvent.ACTION_DOWN):

				id = event.getPointerId(0);
				xx = (int) event.getX();
				yy = (int) event.getY();

				onPointerDown(xx,yy,id);

				break;

			case (MotionEvent.ACTION_POINTER_UP):

				int idx = event.getActionIndex();

				id = event.getPointerId(idx);
				xx = (int) event.getX(idx);
				yy = (int) event.getY(idx);

				onPointerUp(xx, yy, id);

				break;

			case (MotionEvent.ACTION_MOVE):

				long currentTime = System.currentTimeMillis();

				// move events are sent at most every 30 ms
				int threshold = 30;
				long elapsed = currentTime - lastMoveTime;

				// Example: if the last send was at t=0, a move at t=20 is dropped and one at t=35
				// sends each pointer. lastMoveTime starts at 0, so the first move always sends.
				if (elapsed > threshold) {

					pc = event.getPointerCount();
					for (int i = 0; i < pc; i++) {

						Bundle data = new Bundle();
						id = event.getPointerId(i);
						xx = (int) event.getX(i);
						yy = (int) event.getY(i);

						if (id >= pointerStates.length) {

							continue;
						}

                        data.putIntArray(StreamingModeActivity.MESSAGE_KEY, new int[] { id, xx, yy, 100 });
                        Message msg = handler.obtainMessage(StreamingModeActivity.MESSAGE_TYPE_TOUCH0_SEND);
                        msg.setData(data);
                        handler.sendMessage(msg);

						pointerStates[id] = 100;
					}

					lastMoveTime = currentTime = System.currentTimeMillis();
				} else {
					return true;
				}

				break;

			case (MotionEvent.ACTION_POINTER_DOWN):

				idx = event.getActionIndex();

				id = event.getPointerId(idx);
				xx = (int) event.getX(idx);
				yy = (int) event.getY(idx);

				onPointerDown(xx,yy,id);

				break;

			case (MotionEvent.ACTION_UP):

               id = event.getPointerId(0);
                xx = (int) event.getX();
                yy = (int) event.getY();

                onPointerUp(xx, yy, id);

                break;
        }

        return false;
    }

	public static void stopTimer() {

		if (null != inactivityTimer) {
			inactivityTimer.cancel();
		}

		inactivityTimer = null;
	}

	/**
	 * Needs initPads first. With the areas zeroed, every up counts as outside, so the gesture
	 * can't fire until computePadAreas runs.
	 */
	public static void bindViews() {

		systemMenuButton = (Button) mainActivity.findViewById(R.id.system_menu);
		settingsButton = (Button) mainActivity.findViewById(R.id.settings);
		bottomImage = (ImageView) mainActivity.findViewById(R.id.Bottom);

		systemMenuButton.setVisibility(View.GONE);
		settingsButton.setVisibility(View.GONE);

		leftPadArea[0] = 0;
		leftPadArea[1] = 0;

		rightPadArea[0] = 0;
		rightPadArea[1] = 0;
	}

	/**
	 * Stores both activities and replaces the area arrays; always returns 0.
	 */
	public static int initPads(FragmentActivity context, FragmentActivity act, ViewGroup container, View view) {

		VirtualPadFragment.context = context;
		mainActivity = act;

		leftPadArea = new int[2];
		rightPadArea = new int[2];

		return 0;
	}

	/**
	 * Fits the largest centred 16:9 rectangle into the display size and places the points at 65%
	 * and 35% of it. Example: a 2400x1080 screen gives a 1920x1080 region at x=240, so left is
	 * (1488, 702) and right is (912, 378).
	 */
	public static void computePadAreas() {

		int target_width = 0;
		int target_height = 0;
		int screen_left = 0;
		int screen_top = 0;

		Point size = new Point();
		Display display = context.getWindowManager().getDefaultDisplay();
		display.getSize(size);

		final double SCREEN_ASPECT = 9.0 / 16.0;
		double screenRatio = ((double) size.x / (double) size.y);

		// fit a 16:9 area into the screen, centred
		if (screenRatio > 16.0 / 9.0) {

			target_height = size.y;

			target_width = (int) (target_height * (16.0 / 9.0));

			screen_left = (size.x - target_width) / 2;
			screen_top = 0;

		} else {

			target_width = size.x;

			target_height = (int) (target_width * SCREEN_ASPECT);

			screen_top = (size.y - target_height) / 2;
			screen_left = 0;
		}

		leftPadArea[0] = (int) (0.65 * target_width) + screen_left;
		leftPadArea[1] = (int) (0.65 * target_height) + screen_top;

		rightPadArea[0] = (int) (0.35 * target_width) + screen_left;
		rightPadArea[1] = (int) (0.35 * target_height) + screen_top;
	}

	public static void animateButtonsOut() {

		systemMenuButton.setVisibility(View.GONE);
		settingsButton.setVisibility(View.GONE);

		if (systemMenuButton.isEnabled()) {
			return;
		}

		if (!systemMenuButton.isEnabled()) {
			return;
		}

		ObjectAnimator systemMenubyanimator = ObjectAnimator.ofFloat(systemMenuButton, "y",
				new float[] { systemMenuButton.getTop(), bottomImage.getTop() + systemMenuButton.getHeight() });

		ObjectAnimator settingsbyanimator = ObjectAnimator.ofFloat(settingsButton, "y",
				new float[] { settingsButton.getTop(), bottomImage.getTop() + settingsButton.getHeight() });

		buttonAnimator = new AnimatorSet();
		buttonAnimator.playTogether(systemMenubyanimator, settingsbyanimator);
		buttonAnimator.addListener(new ButtonAnimatorListener());
		buttonAnimator.setDuration(1000);
		buttonAnimator.start();
	}

	/**
	 * Pointer 0 arms the gesture only when strictly right of and below the left-area point; any
	 * other pointer going down disarms it.
	 */
	private static void onPointerDown(int tx, int ty, int id) {
		if (id >= pointerStates.length) {
			return;
		}

		if (id == 0) {

			if (tx > leftPadArea[0] && ty > leftPadArea[1]) {
				leftPadActive = true;
			} else {
				leftPadActive = false;
			}
		} else {
			leftPadActive = false;
		}

		Bundle data = new Bundle();
		data.putIntArray(StreamingModeActivity.MESSAGE_KEY, new int[] { id, tx, ty, 100 });
		Message msg = handler.obtainMessage(StreamingModeActivity.MESSAGE_TYPE_TOUCH0_SEND);
		msg.setData(data);
		handler.sendMessage(msg);
		pointerStates[id] = 100;

	}

	/**
	 * Ends with both buttons visible and buttonAnimator cleared.
	 */
	public static void resetButtons() {

		buttonAnimator = null;

		systemMenuButton.setVisibility(View.GONE);
		settingsButton.setVisibility(View.GONE);

		systemMenuButton.requestFocus();

		settingsButton.requestFocus();

		systemMenuButton.setVisibility(View.VISIBLE);
		settingsButton.setVisibility(View.VISIBLE);
	}

	public static void vibrate() {

		Vibrator vibrator = (Vibrator) mainActivity.getSystemService(Context.VIBRATOR_SERVICE);
	}
}
