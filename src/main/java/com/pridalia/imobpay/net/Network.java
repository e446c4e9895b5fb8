package com.pridalia.imobpay.net;

import android.content.Context;

public class Network {

	/** True when a network is connected. */
	public static boolean isConnected(Context context) {
		return HttpsUtils.checkNet(context);
	}
}
