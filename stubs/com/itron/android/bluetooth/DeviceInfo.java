// Stand-in for the itron reader SDK's com.itron.android.bluetooth.DeviceInfo: one Bluetooth device found by discovery.
package com.itron.android.bluetooth;

public class DeviceInfo {
	public String name;
	/** the device's MAC address */
	public String identifier;

	public DeviceInfo(String name, String identifier) {
		this.name = name;
		this.identifier = identifier;
	}
}
