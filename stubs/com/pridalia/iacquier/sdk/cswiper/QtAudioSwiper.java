// Stand-in for the card-reader SDK's QtAudioSwiper: the reader in the audio jack (types 8199/8210/8211/8212),
// simulated by SimulatedCard.
package com.pridalia.iacquier.sdk.cswiper;

import android.content.Context;

public class QtAudioSwiper extends SimulatedReader {

	public QtAudioSwiper(Context context, QtSwiperListener listener, int vendor) {
		super(context, listener, vendor);
	}

	boolean mine() {
		return SimulatedCard.isAudio();
	}

	public void connectSwiper() {
		if (mine()) {
			detected();
		} else {
			result(QtSwiperCode.QTMSG_DEVICE_UNMATCH, "刷卡器不匹配", "");
		}
	}
}
