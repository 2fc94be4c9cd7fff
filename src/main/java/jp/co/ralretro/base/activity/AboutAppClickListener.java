/*
 * Opens a fixed about-the-app page in the in-app web view when its preference is tapped. The click
 * builds an explicit intent to WebViewContainerActivity with the page address and the fragment's
 * back-activity value as extras, then starts it from the fragment.
 */
package jp.co.ralretro.base.activity;

import android.content.Intent;

import androidx.preference.Preference;

class AboutAppClickListener implements Preference.OnPreferenceClickListener {
    final StreamingPreferenceFragment activity;

    AboutAppClickListener(StreamingPreferenceFragment streamingPreferenceFragment){
        activity = streamingPreferenceFragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        final String url = "https://www2.streaming.example/smartphone_ui2/singleGameApp/info/ios/aboutApp.php";

        Intent intent = new Intent(activity.getActivity()
                .getApplicationContext(), WebViewContainerActivity.class);
        intent.putExtra(WebViewContainerActivity.INTENT_KEY_OPEN_URL, url);
        intent.putExtra(WebViewContainerActivity.INTENT_KEY_BACK_ACTIVITY, activity.backActivity());
        activity.startActivity(intent);

        // Returning true marks the click as handled.
        return true;
    }
}
