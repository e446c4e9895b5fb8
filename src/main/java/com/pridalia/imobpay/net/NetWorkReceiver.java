package com.pridalia.imobpay.net;

import java.util.ArrayList;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Declared in the manifest for android.net.conn.CONNECTIVITY_CHANGE: tells every screen that
 * added itself whether the network is now connected. The handlers are shared by all instances,
 * since the system creates its own instance for each broadcast.
 */
public class NetWorkReceiver extends BroadcastReceiver {

	private static final ArrayList<EventHandler> handlers = new ArrayList<EventHandler>();

	public interface EventHandler {
		void onNetChange(boolean isNetConnected);
	}

	public void addEventHandler(EventHandler handler) {
		synchronized (handlers) {
			if (!handlers.contains(handler)) {
				handlers.add(handler);
			}
		}
	}

	public void removeEventHandler(EventHandler handler) {
		synchronized (handlers) {
			handlers.remove(handler);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		boolean connected = Network.isConnected(context);
		ArrayList<EventHandler> copy;
		synchronized (handlers) {
			copy = new ArrayList<EventHandler>(handlers);
		}
		for (EventHandler handler : copy) {
			handler.onNetChange(connected);
		}
	}
}
