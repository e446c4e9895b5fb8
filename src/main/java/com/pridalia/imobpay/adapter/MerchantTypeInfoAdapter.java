/*
 * Shows each MPInfo's merchant name as a plain padded TextView. A new view is built for every row
 * and convertView is not reused. getItem returns null and getItemId returns 0, so callers read the
 * public adapter_list for the selected entry.
 */
package com.pridalia.imobpay.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pridalia.imobpay.bean.MPInfo;

import java.util.ArrayList;

public class MerchantTypeInfoAdapter extends BaseAdapter {
	Context context;
	public ArrayList<MPInfo> adapter_list;

	public MerchantTypeInfoAdapter(Context context,	ArrayList<MPInfo> adapter_list) {
		this.context = context;
		this.adapter_list = adapter_list;
	}

	@Override
	public int getCount() {
		return adapter_list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Padding is 20 pixels per side and setTextSize(float) takes scaled pixels, so the text is
		// 18sp.
		TextView tv = new TextView(context);
		tv.setPadding(20, 20, 20, 20);
		tv.setTextSize(18);
		tv.setText(adapter_list.get(position).getMerchantName());
		return tv;
	}

}
