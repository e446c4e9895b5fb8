/*
 * Binds money record entries to rows of amount, date, name and status, recycling rows through a
 * ViewHolder tag. resetData replaces the list and refreshes the rows, and a null list counts as
 * zero rows. getItem returns null and getItemId returns 0, so row data is only reachable through
 * the list the caller holds.
 */
package com.pridalia.imobpay.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.tongyi.zhangguibao.bianmin.R;
import com.pridalia.imobpay.finacial_manager.MyFanancialMoneyRecordsInfo;

import java.util.LinkedList;
import java.util.List;

public class MyFanancialMoneyRecordsAdapter extends BaseAdapter {
	Context mContext;
	List<MyFanancialMoneyRecordsInfo> mlist;
	/**
	 * The constructor takes a LinkedList, while the field and resetData accept any List.
	 */
	public MyFanancialMoneyRecordsAdapter(Context context,
			LinkedList<MyFanancialMoneyRecordsInfo> list) {
		mContext = context;
		mlist = list;
	}
	public void resetData(List<MyFanancialMoneyRecordsInfo> list) {
		mlist = list;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		// For example after resetData(null) the list shows no rows instead of failing.
		return mlist == null ? 0 : mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int pos, View view, ViewGroup parent) {
		ViewHolder holder = null;
		MyFanancialMoneyRecordsInfo info = null;
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(
					R.layout.financial_money_records_list_item, null);
			// Setting the tag before the fields are filled is fine because the holder is the same
			// object filled in on the following lines.
			view.setTag(holder);
			holder.money = (TextView) view.findViewById(R.id.money_tv);
			holder.date = (TextView) view.findViewById(R.id.date_tv);
			holder.name = (TextView) view.findViewById(R.id.name_tv);
			holder.status = (TextView) view.findViewById(R.id.status_tv);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		info = mlist.get(pos);
		holder.money.setText(info.getMyFanancialMoneyRecordsMoney());
		// The date is shown after two leading spaces.
		holder.date.setText("  " + info.getMyFanancialMoneyRecordsDate());
		
		holder.name.setText(info.getMyFanancialMoneyRecordsName());
		holder.status.setText(info.getMyFanancialMoneyRecordsStatus());
		return view;
	}

	class ViewHolder {
		TextView money;
		TextView date;
		TextView name;
		TextView status;
	}

}
