/*
 * Shows the given list of maps as list rows, each map supplying a "name" label and a "value". A
 * fresh row is inflated once and reused through a ViewHolder kept in the view's tag; each getView
 * call then resets text and visibility. The row named 持卡人签字 hides its text and passes its value to
 * an AsynImageLoader. The list is held by reference, so getCount and getView always read the
 * caller's current contents.
 */
package com.pay.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pay.tool.AsynImageLoader;
import com.pay.tool.MResource;

import java.util.HashMap;
import java.util.List;

/**
 * @ClassName: OrderAdapter
 * @Description: 显示交易信息适配器
 */
public class OrderAdapter extends BaseAdapter {

	private Context context;
	private List<HashMap<String, String>> arrayList;
	private AsynImageLoader loader;
	
	public OrderAdapter(Context context, List<HashMap<String, String>> arrayList) {
		this.context = context;
		this.arrayList = arrayList;
		// One loader serves every row. new Handler() binds it to the looper of the thread that
		// builds the adapter. The two null arguments are passed as they stand.
		loader = new AsynImageLoader(new Handler(), null, null);
	}
	
	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		// Only a new view is inflated and has its children looked up by resource name. A recycled
		// view brings its ViewHolder back from the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "order_item"), null);
			viewHolder.tv_name = (TextView) convertView.findViewById(MResource.getIdByName(context, "id", "order_item_tv_left"));
			viewHolder.tv_value = (TextView) convertView.findViewById(MResource.getIdByName(context, "id", "order_item_tv_center"));
			viewHolder.iv_sign = (ImageView) convertView.findViewById(MResource.getIdByName(context, "id", "order_item_iv_sign"));
			viewHolder.vv_line = convertView.findViewById(MResource.getIdByName(context, "id", "order_item_view"));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Each map must contain "name"; a missing key gives null, and equals then throws a
		// NullPointerException.
		if (arrayList.get(position).get("name").equals("持卡人签字")) {
			viewHolder.tv_name.setText(arrayList.get(position).get("name"));
			viewHolder.iv_sign.setTag(arrayList.get(position).get("value"));
			// Both branches set both visibilities, because a recycled row may last have shown the
			// other kind of row.
			viewHolder.tv_value.setVisibility(View.GONE);
			viewHolder.iv_sign.setVisibility(View.VISIBLE);
			// The tag is set first so the loader gets the view already carrying this row's value.
			loader.loadBitmap(viewHolder.iv_sign);
		} else {
			viewHolder.tv_name.setText(arrayList.get(position).get("name"));
			viewHolder.tv_value.setText(arrayList.get(position).get("value"));
			viewHolder.tv_value.setVisibility(View.VISIBLE);
			viewHolder.iv_sign.setVisibility(View.GONE);
		}
		
		// Hides the divider only under the last row: with three rows, position 2 hides it and
		// positions 0 and 1 show it.
		if (position == arrayList.size() - 1) {
			viewHolder.vv_line.setVisibility(View.GONE);
		} else {
			viewHolder.vv_line.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}
	
	/**
	 * Caches one row's four child views so reuse skips findViewById.
	 */
	class ViewHolder {
		TextView tv_name;
		TextView tv_value;
		ImageView iv_sign;
		View vv_line;
	}
}
