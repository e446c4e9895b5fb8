/*
 * Registers one broadcast receiver on the given context for screen on, screen off and
 * user-present, and turns each into a boolean for the current listener. Calling
 * requestScreenStateUpdate again only swaps the listener. stopScreenStateUpdate unregisters the
 * receiver and drops the listener, so a later request registers afresh.
 */
package com.pridalia.imobpay.gesturelock.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * Tells a listener each time the screen goes on (screen on or user present) or off, until
 * stopScreenStateUpdate.
 */
public class ScreenObserver {

	private final Context mContext;
	private ScreenBroadcastReceiver mScreenReceiver;
	private ScreenStateListener mScreenStateListener;

	public interface ScreenStateListener {
		void onScreenStateChange(boolean isScreenOn);
	}

	public ScreenObserver(Context context) {
		mContext = context;
	}

	public void requestScreenStateUpdate(ScreenStateListener listener) {
		mScreenStateListener = listener;
		// Only the first request registers a receiver. Later requests just replace the listener
		// that onReceive reads.
		if (mScreenReceiver == null) {
			mScreenReceiver = new ScreenBroadcastReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_SCREEN_ON);
			filter.addAction(Intent.ACTION_SCREEN_OFF);
			filter.addAction(Intent.ACTION_USER_PRESENT);
			if (Build.VERSION.SDK_INT >= 33) {
				// system broadcasts still reach a receiver that is not exported
				mContext.registerReceiver(mScreenReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				mContext.registerReceiver(mScreenReceiver, filter);
			}
		}
	}

	public void stopScreenStateUpdate() {
		if (mScreenReceiver != null) {
			// Catching the exception lets stop run twice, or after the receiver is gone, without a
			// crash.
			try {
				mContext.unregisterReceiver(mScreenReceiver);
			} catch (IllegalArgumentException e) {
				// already unregistered
			}
			mScreenReceiver = null;
		}
		mScreenStateListener = null;
	}

	private class ScreenBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			ScreenStateListener listener = mScreenStateListener;
			if (listener == null || intent == null) {
				return;
			}
			String action = intent.getAction();
			if (Intent.ACTION_SCREEN_OFF.equals(action)) {
				listener.onScreenStateChange(false);
			} else if (Intent.ACTION_SCREEN_ON.equals(action) || Intent.ACTION_USER_PRESENT.equals(action)) {
				// USER_PRESENT also reports true, so unlocking through the keyguard can give two
				// true calls: one on screen on and one when the user is present.
				listener.onScreenStateChange(true);
			}
		}
	}
}
