// Stand-in for the card-reader SDK's QtBlueSwiper: the Bluetooth reader (types 8198/8200/8208/8209/8213), simulated
// by SimulatedCard: discovery finds it by name and MAC, initSwiper connects to that MAC.
package com.pridalia.iacquier.sdk.cswiper;

import android.content.Context;

import com.itron.android.bluetooth.DeviceInfo;
import com.itron.android.bluetooth.DeviceSearchListener;

public class QtBlueSwiper extends SimulatedReader {

	public QtBlueSwiper(Context context, QtSwiperListener listener, int vendor) {
		super(context, listener, vendor);
	}

	boolean mine() {
		return SimulatedCard.isBluetooth() && SimulatedCard.bluetoothConnected;
	}

	/** a Bluetooth reader is connected */
	public boolean hasdevice() {
		return mine();
	}

	/** starts discovery: the simulated reader, if in range, then the end of the search */
	public void connectSwiper(final DeviceSearchListener search) {
		final boolean found = SimulatedCard.isBluetooth();
		final DeviceInfo device = new DeviceInfo(SimulatedCard.bluetoothName, SimulatedCard.bluetoothMac);
		SimulatedCard.post(new Runnable() {
			public void run() {
				if (found) {
					search.discoverOneDevice(device);
				}
				search.discoverComplete();
			}
		});
	}

	/** connects to the reader at mac; 0 = connected */
	public int initSwiper(String mac) {
		if (SimulatedCard.isBluetooth() && SimulatedCard.bluetoothMac.equalsIgnoreCase(mac)) {
			SimulatedCard.bluetoothConnected = true;
			return 0;
		}
		return -1;
	}

	/** asks the connected reader for its ksn; it then reports itself detected */
	public void getksn() {
		if (mine()) {
			detected();
		} else {
			result(QtSwiperCode.QTMSG_SWIPE_FAIL, "设备连接失败", "");
		}
	}

	public void disconnectSwiper() {
		SimulatedCard.bluetoothConnected = false;
	}
}
