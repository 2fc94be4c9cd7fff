/*
 * Hides both overlay buttons; showButtons posts it to run one second after showing them.
 */
package jp.co.ralretro.base.activity;

import android.view.View;

final class ButtonHideTask implements Runnable {

	@Override
    public void run() {

		VirtualPadFragment.systemMenuButton.setVisibility(View.GONE);
		VirtualPadFragment.settingsButton.setVisibility(View.GONE);
    }
}
