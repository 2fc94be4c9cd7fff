/*
 * Opens a fixed FAQ page in WebViewContainerActivity when its preference is tapped, passing the
 * address and the fragment's back-activity value as intent extras.
 */
package jp.co.ralretro.base.activity;

import android.content.Intent;

import androidx.preference.Preference;

class FaqClickListener implements Preference.OnPreferenceClickListener {
    final StreamingPreferenceFragment activity;

    FaqClickListener(StreamingPreferenceFragment streamingPreferenceFragment) {
        activity = streamingPreferenceFragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        final String url = "https://streaming.example/sp/app/publisher/faq2.html";

        // getActivity() must return non-null here, so the fragment has to be attached when the
        // click arrives.
        Intent intent = new Intent(activity.getActivity()
                .getApplicationContext(), WebViewContainerActivity.class);
        intent.putExtra(WebViewContainerActivity.INTENT_KEY_OPEN_URL, url);
        intent.putExtra(WebViewContainerActivity.INTENT_KEY_BACK_ACTIVITY, activity.backActivity());
        activity.startActivity(intent);

        return true;
    }
}
