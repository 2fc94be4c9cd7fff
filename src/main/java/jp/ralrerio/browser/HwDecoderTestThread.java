/*
 * Background thread that decides whether the shared activity uses hardware video decoding. It
 * first polls every 100 ms until loadingView reports ready, if a loading view exists. A passing
 * GCGamePad.checkHwDecoder result is saved as the "streaming_hwdecode_key" preference. A failing
 * check falls back to that saved preference and logs it as forced. Whatever the branches decide,
 * useHwDecoder ends up true; they still differ in the logs they write and in whether the
 * preference is saved.
 */
package jp.ralrerio.browser;

import android.content.SharedPreferences;
import android.util.Log;

import androidx.preference.PreferenceManager;

import jp.co.ralretro.base.nativeInterface.GCGamePad;

public class HwDecoderTestThread extends Thread {
    
    final GCBrowserActivity activity;
    GCBrowserActivity browser;
    
    public HwDecoderTestThread(final GCBrowserActivity activity, final GCBrowserActivity browser) {
        this.activity = activity;
        this.browser = browser;
        setName("HWDecoderTestThread");
    }
    
    @Override
    public void run() {
        if(this.activity.loadingView != null) {
            // An InterruptedException is only printed and the loop keeps polling, so interrupting
            // this thread does not stop the wait.
            while(true) {
                if(this.activity.loadingView.isReady()) {
                    break;
                }
                try{ Thread.sleep(100); } catch (InterruptedException e ) { e.printStackTrace(); }
            }
        }
        
        if(GCGamePad.checkHwDecoder()) {
            Log.d("Browser", "****************use hw decoder*******************");
            SharedPreferences prefs  = PreferenceManager.getDefaultSharedPreferences(browser.getApplicationContext());
            if(prefs != null) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("streaming_hwdecode_key", true);
                // commit writes synchronously, which is acceptable here because this runs off the
                // UI thread.
                editor.commit();
            }
            activity.useHwDecoder = true;
        }
        else {
            // Once any earlier run saved true, a later failed check reads it back and is logged as
            // forced hardware decoding.
            boolean hwdecodeforce = PreferenceManager.getDefaultSharedPreferences(browser.getApplicationContext()).getBoolean("streaming_hwdecode_key", false);
            if(!hwdecodeforce) {
                Log.d("Browser", "****************use sw decoder*******************");
            }
            else {
                Log.d("Browser", "****************use hw decoder force*******************");
                activity.useHwDecoder = true;
            }
        }
        
        activity.useHwDecoder = true;
        Log.d("Browser", "****************force use hw decoder only*******************");
    }
}
