// Stand-in for the card-reader SDK's QtSwiper: the reader on the phone's port (types 8193/8194/8196/8201), simulated
// by SimulatedCard.
package com.pridalia.iacquier.sdk.cswiper;

import android.content.Context;

public class QtSwiper extends SimulatedReader {

	public QtSwiper(Context context, QtSwiperListener listener, int vendor) {
		super(context, listener, vendor);
	}

	boolean mine() {
		return SimulatedCard.isWired();
	}

	/** something is plugged into the port or the audio jack */
	public boolean hasdevice() {
		return SimulatedCard.isWired() || SimulatedCard.isAudio();
	}

	public void connectSwiper(int type) {
		if (mine()) {
			detected();
		} else {
			result(QtSwiperCode.QTMSG_DEVICE_UNDETECTED, "未检测到刷卡器", "");
		}
	}

	public void disconnectminiSwiper() {
	}
}
