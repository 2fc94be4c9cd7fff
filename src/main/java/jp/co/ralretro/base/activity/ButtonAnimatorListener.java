/*
 * Listens to the slide-out animation built by VirtualPadFragment.animateButtonsOut. Both overlay
 * buttons are disabled when it starts, so they take no taps while moving, and hidden when it ends.
 */
package jp.co.ralretro.base.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class ButtonAnimatorListener extends AnimatorListenerAdapter {

    @Override
    public void onAnimationEnd(Animator a) {

        VirtualPadFragment.systemMenuButton.setVisibility(View.GONE);
        VirtualPadFragment.settingsButton.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationStart(Animator a) {

        VirtualPadFragment.systemMenuButton.setEnabled(false);
        VirtualPadFragment.settingsButton.setEnabled(false);
    }
}
