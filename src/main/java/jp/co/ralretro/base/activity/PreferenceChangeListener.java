/*
 * When the watched preference changes, this passes the new checked state to the fragment so the
 * child checkbox layouts follow it, then accepts the change.
 */
package jp.co.ralretro.base.activity;

import androidx.preference.Preference;

/**
 * Event handler when the preference values were successfully changed
 */
class PreferenceChangeListener implements Preference.OnPreferenceChangeListener {

    PreferenceChangeListener(StreamingPreferenceFragment instance) {
        super();
        fragment = instance;
    }

    final StreamingPreferenceFragment fragment;

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // newValue must be a Boolean, as a two-state preference supplies; any other type makes
        // this cast throw ClassCastException.
        boolean isChecked = ((Boolean) newValue).booleanValue();
        fragment.updateChildCheckboxLayouts(isChecked);
        // Returning true lets the preference store the new value.
        return true;
    }
}
