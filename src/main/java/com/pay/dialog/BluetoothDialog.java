/*
 * Shows discovered card readers by name. The owner calls RefreshList as devices arrive and
 * SearchComplete when scanning stops. Tapping a reader dismisses the dialog and hands its id and
 * name to the listener. Both update methods work before the views exist, because the flag is
 * remembered and applied in onCreate.
 */
package com.pay.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pay.bean.DeviceInfo;
import com.pay.interfac.BlueToothListener;
import com.pay.tool.MResource;

import java.util.ArrayList;

/**
 * 蓝牙刷卡器列表：搜索中逐个加入，点选一台即回调其地址与名称
 */
public class BluetoothDialog extends Dialog {
	private final BlueToothListener listener;
	/**
	 * Shared with the caller, not copied. The adapter reads it on each layout pass, so it must not
	 * be null, and additions appear only after RefreshList.
	 */
	private ArrayList<? extends DeviceInfo> devices;
	private TextView tv_title;
	private boolean complete;
	private final BaseAdapter adapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return devices.size();
		}

		@Override
		public Object getItem(int position) {
			return devices.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are inflated only when no recycled view is given; the name text is set every
			// time.
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(
						MResource.getIdByName(getContext(), "layout", "device_name"), parent, false);
			}
			TextView tv = (TextView) convertView.findViewById(MResource.getIdByName(getContext(), "id", "device_name"));
			tv.setText(devices.get(position).getDevicename());
			return convertView;
		}
	};

	public BluetoothDialog(Context context, int theme, ArrayList<? extends DeviceInfo> devices, BlueToothListener listener) {
		super(context, theme);
		this.devices = devices;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MResource.getIdByName(getContext(), "layout", "bluedevice"));
		tv_title = (TextView) findViewById(MResource.getIdByName(getContext(), "id", "tv_title"));
		ListView lv = (ListView) findViewById(MResource.getIdByName(getContext(), "id", "listdevices"));
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				DeviceInfo device = devices.get(position);
				// Dismisses before calling back, so the listener runs with the dialog already
				// closing.
				dismiss();
				listener.getBlueToothMac(device.getDeviceid(), device.getDevicename());
			}
		});
		SearchComplete(complete);
	}

	/** 搜索是否结束，标题随之改变 */
	public void SearchComplete(boolean complete) {
		this.complete = complete;
		if (tv_title != null) {
			// For example, complete with an empty list shows not found, complete with two readers
			// asks the user to choose, and not complete shows searching whatever the list holds.
			tv_title.setText(complete ? (devices.isEmpty() ? "未找到刷卡器" : "请选择刷卡器") : "正在搜索刷卡器...");
		}
	}

	public void RefreshList(ArrayList<? extends DeviceInfo> devices) {
		this.devices = devices;
		adapter.notifyDataSetChanged();
	}
}
