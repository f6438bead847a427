/*
 * Receives media-button broadcasts and logs next, previous and headset-hook presses; it only logs
 * and does not control playback.
 */
package vn.com.teltazo.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import vn.com.teltazo.core.utils.Utils;

public class MediaButtonReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
			KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
			// Only key-up events pass, so each press is logged once rather than on both down and
			// up; a missing event is ignored.
			if (event == null || event.getAction() != KeyEvent.ACTION_UP) {
				return;
			}

			int keycode = event.getKeyCode();
			if (keycode == KeyEvent.KEYCODE_MEDIA_NEXT) {
				Utils.log("TestApp", "Next Pressed");
			} else if (keycode == KeyEvent.KEYCODE_MEDIA_PREVIOUS) {
				Utils.log("TestApp", "Previous pressed");
			} else if (keycode == KeyEvent.KEYCODE_HEADSETHOOK) {
				Utils.log("TestApp", "Head Set Hook pressed");
			}
		}
	}
}
