/*
 * Backs the city list of a picker. Each row is a TextView built in code rather than inflated from
 * a layout, and shows getCityName. getItemId is simply the row position.
 */
package com.pridalia.imobpay.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pridalia.imobpay.bean.CityInfo;

import java.util.ArrayList;

/** The 城市 list of the bank-branch picker: one padded line of text a 城市. */
public class CityInfoAdapter extends BaseAdapter {

	private final Context context;
	private final ArrayList<CityInfo> list;

	public CityInfoAdapter(Context context, ArrayList<CityInfo> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list view never asks getView for a position.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused only if it is a TextView. Padding and size are set again on
		// every call, so reused rows and new rows look the same.
		TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		tv.setPadding(20, 20, 20, 20);
		tv.setTextSize(18);
		tv.setText(list.get(position).getCityName());
		return tv;
	}
}
