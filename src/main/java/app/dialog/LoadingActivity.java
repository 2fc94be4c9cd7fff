/*
 * Hosts two independent progress dialogs, a general one and a game one, and hides the system bars.
 * A dialog fragment is created only while the activity is resumed and no dialog of that kind is
 * showing. Hiding starts a thread that posts a dismiss task to the UI thread. A hide asked for
 * while paused is stored in a pending flag, and onResume replays it after marking the activity
 * resumed.
 */
package app.dialog;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentActivity;

import jp.co.kt.muso8.R;
import jp.ralrerio.app.ProgressDialogFragment;

public class LoadingActivity extends FragmentActivity {
    /**
     * Read and nulled by the dismiss tasks on the UI thread; null means no dialog of that kind is
     * showing, which allows the next show.
     */
    ProgressDialogFragment gameProgressDialog;
    ProgressDialogFragment progressDialog;
    private boolean pendingHide;
    private boolean pendingGameHide;
    /**
     * True from construction until onPause; gates every show and every immediate hide.
     */
    private boolean resumed;

    public LoadingActivity() {
        this.progressDialog = null;
        this.gameProgressDialog = null;
        this.resumed = true;
        this.pendingHide = false;
    }

    public void setGameProgressVisible( boolean z ) {
        if ( z ) {
            // Showing while paused or while a game dialog is already up does nothing.
            if ( !this.resumed || this.gameProgressDialog != null ) {
                return;
            }
            Bundle bundle = new Bundle();
            ProgressDialogFragment fragment = new ProgressDialogFragment();
            bundle.putInt( "message", R.string.progress_game_message );
            fragment.setArguments( bundle );
            this.gameProgressDialog = fragment;
            this.gameProgressDialog.show( getSupportFragmentManager(), "wait" );
        } else if ( this.resumed && this.gameProgressDialog != null ) {
            new Thread( new GameDialogDismissPoster( this ) ).start();
        } else if ( this.gameProgressDialog != null ) {
            // Paused with a dialog up: defer the hide; onResume clears this flag and calls back
            // with false.
            this.pendingGameHide = true;
        }
    }

    protected void showProgressDialog() {
        if ( this.resumed && this.progressDialog == null ) {
            Bundle bundle = new Bundle();
            ProgressDialogFragment fragment = new ProgressDialogFragment();
            bundle.putInt( "message", R.string.progress_dialog_message );
            fragment.setArguments( bundle );
            this.progressDialog = fragment;
            fragment.show( getSupportFragmentManager(), "dialog" );
        }
    }

    public boolean dispatchKeyEvent( KeyEvent keyEvent ) {
        // Only a back-key press with the down action is consumed and routed to onBackKeyPressed;
        // the release and all other keys go to the default dispatch.
        if ( !(keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) ) {
            return super.dispatchKeyEvent( keyEvent );
        }
        onBackKeyPressed();
        return true;
    }

    protected void dismissProgressDialog() {
        if ( this.resumed && this.progressDialog != null ) {
            new Thread( new DialogDismissPoster( this ) ).start();
        }
        hideSystemUi();
        // Set on every call, not only when paused, so each onResume repeats the dismissal and bar
        // hiding; onResume resets it to false afterwards.
        this.pendingHide = true;
    }

    /**
     * Empty hook for subclasses; the back press is consumed whether or not it is overridden.
     */
    protected void onBackKeyPressed() {
    }

    public void setProgressVisible( boolean z ) {
        if ( z ) {
            showProgressDialog();
        } else {
            dismissProgressDialog();
        }
    }

    public void hideSystemUi() {
        Handler handler = new Handler( Looper.getMainLooper() );
        // Posted to the main looper; below API 30 the flag-based task is used, otherwise the
        // insets controller.
        handler.post( Build.VERSION.SDK_INT < Build.VERSION_CODES.R ? new HideSystemUiTask( this ) : new HideInsetsTask( this ) );
    }

    protected void onCreate( Bundle bundle ) {
        this.resumed = true;
        super.onCreate( bundle );
    }

    protected void onPause() {
        super.onPause();
        this.resumed = false;
    }

    protected void onResume() {
        // Set before the replays below, otherwise their resumed checks would defer the hides
        // again.
        this.resumed = true;
        if ( this.pendingHide ) {
            dismissProgressDialog();
            this.pendingHide = false;
        }
        if ( this.pendingGameHide ) {
            // Cleared first, so the nested call, now seeing resumed true, dismisses instead of
            // setting the flag again.
            this.pendingGameHide = false;
            setGameProgressVisible( false );
        }
        super.onResume();
    }
}
