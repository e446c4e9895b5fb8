// Stand-in for the itron reader SDK's com.itron.android.bluetooth.DeviceSearchListener: Bluetooth discovery callbacks.
package com.itron.android.bluetooth;

public interface DeviceSearchListener {
	void discoverOneDevice(DeviceInfo device);

	void discoverComplete();

	void disConnected();
}
