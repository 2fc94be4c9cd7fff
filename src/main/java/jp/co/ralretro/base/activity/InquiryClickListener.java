/*
 * Opens an inquiry form in WebViewContainerActivity when its preference is tapped. The form
 * address carries the fragment's static userId and a fixed title as query parameters.
 */
package jp.co.ralretro.base.activity;

import android.content.Intent;

import androidx.preference.Preference;

class InquiryClickListener implements Preference.OnPreferenceClickListener {
    final StreamingPreferenceFragment activity;
    InquiryClickListener(StreamingPreferenceFragment streamingPreferenceFragment){
        activity = streamingPreferenceFragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        String url = "https://www2.streaming.example/game/user/input?ref=singleApp&";

        // The base address already ends in '&', so each pair needs only one separator. For
        // example, userId 42 gives ...ref=singleApp&notes=42&title=SampleGameTitle, and a null
        // userId becomes the text "null" through string concatenation.
        url += "notes=" + StreamingPreferenceFragment.userId;
        url += "&title=" + "SampleGameTitle";

        Intent intent = new Intent(activity.getActivity()
                .getApplicationContext(), WebViewContainerActivity.class);
        intent.putExtra(WebViewContainerActivity.INTENT_KEY_OPEN_URL, url);
        intent.putExtra(WebViewContainerActivity.INTENT_KEY_BACK_ACTIVITY, activity.backActivity());
        activity.startActivity(intent);

        return true;
    }
}
