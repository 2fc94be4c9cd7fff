/*
 * Exercises AlertDialogFragment, built by DialogFragmentBuilder, and the two progress dialogs of
 * LoadingActivity. show() commits the fragment and runs pending transactions so its dialog exists
 * at once, and text() reads a view of that dialog. The progress dialogs are fragments tagged
 * "dialog" and "wait". A hide asked for while the activity is paused leaves the fragment in place
 * until resume, and a user's cancel removes the fragment with its dialog.
 */
package jp.ralrerio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import app.dialog.LoadingActivity;
import jp.co.kt.muso8.Host;
import jp.co.kt.muso8.R;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    private static AlertDialog show(FragmentActivity activity, AlertDialogFragment fragment) {
        fragment.show(activity.getSupportFragmentManager(), "tagged");
        // Showing is a fragment transaction; running it now makes getDialog return the built
        // dialog instead of null.
        activity.getSupportFragmentManager().executePendingTransactions();
        return (AlertDialog) fragment.getDialog();
    }

    private static String text(android.app.Dialog dialog, int id) {
        // Throws if the dialog has no view with this id, which fails the test.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void builderMakesTheAlertItWasGivenAndReportsItsClick() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<String> results = new ArrayList<>();
        DialogResultListener listener = new DialogResultListener() {
            @Override
            public void onResult(String tag, Bundle params, int which, boolean isChecked) {
                results.add(tag + " " + params + " " + which);
            }

            @Override
            public void onEvent(String tag, Bundle params) {
                results.add(tag + " cancelled");
            }
        };
        // Each setter's value is kept in the fragment's arguments; the icon check below reads one
        // of them under key icon.
        AlertDialogFragment fragment = new DialogFragmentBuilder().setIcon(R.drawable.ic_launcher).setTitle(R.string.error_header)
                .setMessage(R.string.error_normal).setPositiveText(R.string.general_ok).setListener(listener).build();
        assertEquals(R.drawable.ic_launcher, fragment.getArguments().getInt("icon"));
        AlertDialog alert = show(activity, fragment);
        assertEquals(activity.getString(R.string.error_header), text(alert, androidx.appcompat.R.id.alertTitle));
        assertEquals(activity.getString(R.string.error_normal), text(alert, android.R.id.message));
        assertEquals(activity.getString(R.string.general_ok), alert.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A click reaches onResult with the fragment's tag, null params and the button id; onEvent
        // is not called.
        assertEquals(List.of("tagged null " + DialogInterface.BUTTON_POSITIVE), results);

        // Without a listener, clicking or cancelling must still complete; the test passes as long
        // as neither throws.
        alert = show(activity, new DialogFragmentBuilder().setMessage(R.string.error_normal).setPositiveText(R.string.general_ok).build());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        alert = show(activity, new DialogFragmentBuilder().setMessage(R.string.error_normal).build());
        alert.cancel();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void progressDialogsShowTheirMessagesAndADismissAskedWhilePausedHappensOnResume() throws Exception {
        ActivityController<LoadingActivity> controller = Robolectric.buildActivity(LoadingActivity.class).setup();
        LoadingActivity activity = controller.get();
        FragmentManager fragments = activity.getSupportFragmentManager();
        // The general progress dialog uses tag "dialog" and the game one tag "wait"; both show the
        // same message view with different texts.
        activity.setProgressVisible(true);
        activity.setGameProgressVisible(true);
        fragments.executePendingTransactions();
        assertEquals(activity.getString(R.string.progress_dialog_message),
                text(((DialogFragment) fragments.findFragmentByTag("dialog")).getDialog(), R.id.progress_message));
        assertEquals(activity.getString(R.string.progress_game_message),
                text(((DialogFragment) fragments.findFragmentByTag("wait")).getDialog(), R.id.progress_message));

        activity.setProgressVisible(false);
        activity.setGameProgressVisible(false);
        // Dismissal can finish later than the call, so the test waits for both fragments to go.
        Host.waitUntil(() -> fragments.findFragmentByTag("dialog") == null && fragments.findFragmentByTag("wait") == null);

        activity.setProgressVisible(true);
        activity.setGameProgressVisible(true);
        fragments.executePendingTransactions();
        // Paused before hiding, so the hide requests below arrive while the activity cannot commit
        // fragment changes.
        controller.pause();
        activity.setProgressVisible(false);
        activity.setGameProgressVisible(false);
        // Gives any deferred work time to run, so the assertion shows the fragment is held back
        // and not merely slow.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(fragments.findFragmentByTag("dialog"));
        // On resume the held-back dismissals run and both fragments are removed.
        controller.resume();
        Host.waitUntil(() -> fragments.findFragmentByTag("dialog") == null && fragments.findFragmentByTag("wait") == null);

        // the user's back cancels the dialog: its fragment goes too
        activity.setProgressVisible(true);
        fragments.executePendingTransactions();
        ((DialogFragment) fragments.findFragmentByTag("dialog")).getDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        // Cancelling the dialog removes its fragment, so a later setProgressVisible(true) can add
        // a new one under the same tag.
        assertNull(fragments.findFragmentByTag("dialog"));
    }
}
