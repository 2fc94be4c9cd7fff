/*
 * Streaming settings screen inflated from R.xml.streaming_preference. The root key doubles as the
 * user id, shown formatted. A static mode set in newInstance decides whether the gamepad-mode
 * checkbox is locked on and which child checkboxes get their layouts swapped. The gamepad-show
 * checkbox and the FAQ, inquiry and license entries get listeners that hold this fragment, and
 * backActivity tells them which screen to return to.
 */
package jp.co.ralretro.base.activity;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import jp.co.kt.muso8.R;
import jp.ralrerio.app.AppUtils;

public class StreamingPreferenceFragment extends PreferenceFragmentCompat {
	static String userId;

	private static int mode;

	public static final int DEFAULT_MODE = 0;

	/**
	 * The mode goes into a static field, so it applies to every instance, including ones already
	 * shown, and must be set before onCreatePreferences runs. The root key travels in
	 * ARG_PREFERENCE_ROOT, which PreferenceFragmentCompat hands back as rootKey.
	 */
	public StreamingPreferenceFragment newInstance(String rootKey, int mode0) {
		StreamingPreferenceFragment fragment = new StreamingPreferenceFragment();

		mode = mode0;

		Bundle args = new Bundle();
		args.putString(PreferenceFragmentCompat.ARG_PREFERENCE_ROOT, rootKey);
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
		// Without a root key nothing is inflated and no listeners are set; the rest of the method
		// also needs the key, since it becomes the user id.
		if (rootKey == null) {
			return;
		}
		addPreferencesFromResource(R.xml.streaming_preference);

		StreamingPreferenceFragment.userId = rootKey;

		CheckBoxPreference checkBoxPreferenceSoftKeyboard =
				findPreference("streaming_gamepad_mode_checkbox_key");
		// In mode 1 the gamepad-mode checkbox is forced checked and can't be changed.
		if (mode==1) {
			checkBoxPreferenceSoftKeyboard.setEnabled(false);
			checkBoxPreferenceSoftKeyboard.setChecked(true);
		}

		CheckBoxPreference checkPreferenceGamepadShow = findPreference("streaming_gamepad_show_checkbox_key");

		if (checkPreferenceGamepadShow != null) {
			checkPreferenceGamepadShow.setOnPreferenceChangeListener(new PreferenceChangeListener(this));
		}

		final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
		// Defaults to true when the key was never saved, so the first open gets the focusable
		// layouts; when false, the XML layouts stay.
		boolean isShowGamepad = pref.getBoolean("streaming_gamepad_show_checkbox_key", true);

		if (isShowGamepad) {
			updateChildCheckboxLayouts(isShowGamepad);
		}

		findPreference("streaming_preference_version").setSummary(AppUtils.formatVersion(AppUtils.getVersionName()));
		// shown as XXXX-XXXX--XXXX
		String idString = StreamingPreferenceFragment.userId.substring(0, 4) + "-"
				+ StreamingPreferenceFragment.userId.substring(4, 8) + "--"
				+ StreamingPreferenceFragment.userId.substring(8, 12);
		// userId needs at least 12 characters, or substring throws
		// StringIndexOutOfBoundsException; longer ids are cut to 12, so "abcdefghijklm" shows as
		// "abcd-efgh--ijkl".
		findPreference("streaming_preference_user_information").setSummary(idString);

		Preference faqLink = findPreference("streaming_preference_faq");

		if (faqLink != null) {
			faqLink.setOnPreferenceClickListener(new FaqClickListener(this));
		}

		Preference inquiryLink = findPreference("streaming_preference_link_inquiry");

		if (inquiryLink != null) {
			inquiryLink.setOnPreferenceClickListener(new InquiryClickListener(this));
		}

		Preference licenseLink = findPreference("streaming_preference_link_license");

		if (licenseLink != null) {
			licenseLink.setOnPreferenceClickListener(new AboutAppClickListener(this));
		}
	}

	// the settings screen a page opened from here returns to
	final int backActivity() {
		// Any other host, including a null getActivity() before attach, gives
		// BACK_ACTIVITY_BROWSER.
		return getActivity() instanceof StreamingModePreferenceActivity
				? WebViewContainerActivity.BACK_ACTIVITY_STREAMING : WebViewContainerActivity.BACK_ACTIVITY_BROWSER;
	}

	/**
	 * v true selects preference_child_checkbox and false the no-focus variant. DEFAULT_MODE
	 * updates all three keys; any other mode leaves the gamepad-mode checkbox on its own layout.
	 * Keys that aren't found are skipped, and the loop bounds must match the array lengths.
	 */
	final void updateChildCheckboxLayouts(final boolean v) {
		int i;
		CheckBoxPreference prPre;
		final String[] checkboxesKeys = { "streaming_vibration_checkbox_key",
									"streaming_gamepad_fadeout_checkbox_key",
									"streaming_gamepad_mode_checkbox_key"};
		final String[] checkboxesKeysNofocus = { "streaming_vibration_checkbox_key",
									"streaming_gamepad_fadeout_checkbox_key"};
		if (mode == DEFAULT_MODE) {
			for (i = 0; i < 3; i++) {
				final String key = checkboxesKeys[i];
				prPre = findPreference(key);
				if (null != prPre) {
					if (v) {
						prPre.setLayoutResource(R.layout.preference_child_checkbox);
					}
					else {
						prPre.setLayoutResource(R.layout.preference_child_checkbox_for_no_focus);
					}
				}
			}
		}
		else {
			for (i = 0; i < 2; i++) {
				final String key = checkboxesKeysNofocus[i];
				prPre = findPreference(key);
				if (null != prPre) {
					if (v) {
						prPre.setLayoutResource(R.layout.preference_child_checkbox);
					}
					else {
						prPre.setLayoutResource(R.layout.preference_child_checkbox_for_no_focus);
					}
				}
			}
		}
	}
}
