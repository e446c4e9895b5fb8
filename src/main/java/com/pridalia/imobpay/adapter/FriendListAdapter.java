/*
 * Fills each friend row from a map of strings. A row inflates listview_friend_item only when no
 * recycled view is given, then sets its three TextViews from the keys moblieNo, customerName and
 * regDate. The adapter keeps the caller's list reference, so entries the caller adds show up after
 * notifyDataSetChanged.
 */
package com.pridalia.imobpay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.tongyi.zhangguibao.bianmin.R;

import java.util.ArrayList;
import java.util.HashMap;

/** 推荐的好友: phone (moblieNo), name (customerName) and registration date (regDate) a row. */
public class FriendListAdapter extends BaseAdapter {

	private final Context context;
	private final ArrayList<HashMap<String, String>> friends;

	public FriendListAdapter(Context context, ArrayList<HashMap<String, String>> friends) {
		this.context = context;
		this.friends = friends;
	}

	@Override
	public int getCount() {
		// Unlike the city and province adapters, this one has no null guard, so the list passed in
		// must not be null.
		return friends.size();
	}

	@Override
	public Object getItem(int position) {
		return friends.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			// Inflated against parent without attaching it (false), so the row gets the parent's
			// layout params and the list view adds the row itself.
			view = LayoutInflater.from(context).inflate(R.layout.listview_friend_item, parent, false);
		}
		// A key missing from the map gives null, and setText shows null as empty text.
		HashMap<String, String> friend = friends.get(position);
		((TextView) view.findViewById(R.id.tv_friend_phone)).setText(friend.get("moblieNo"));
		((TextView) view.findViewById(R.id.tv_friend_name)).setText(friend.get("customerName"));
		((TextView) view.findViewById(R.id.tv_friend_date)).setText(friend.get("regDate"));
		return view;
	}
}
