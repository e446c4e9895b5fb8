/*
 * Shows a toast when a broadcast arrives while Network.isConnected reports no connection, then
 * unregisters itself, so each registration handles just one broadcast.
 */
package com.pridalia.imobpay.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pridalia.imobpay.net.Network;
import com.pridalia.imobpay.tools.LOG;

public class NetWorkBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!Network.isConnected(context)) {
			LOG.showToast(context, "网络无法连接");
		}
		context.unregisterReceiver(this);
	}

}
