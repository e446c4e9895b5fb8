/*
 * Binds investment record entries to rows showing title, amount, rate, deadline, extra date,
 * wanted value, actual value, status and pay date. Most labels are a string resource prefix joined
 * to the record's value. resetData replaces the list and refreshes, and a null list counts as zero
 * rows. The status text is colored text_blue when it equals the str_pay_done resource text and
 * investment_status_color otherwise; rows are recycled through a ViewHolder tag.
 */
package com.pridalia.imobpay.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.tongyi.zhangguibao.bianmin.R;
import com.pridalia.imobpay.finacial_manager.MyFanancialInvestRecordsInfo;

import java.util.LinkedList;

public class MyFanancialInvestRecordsAdapter extends BaseAdapter {
	Context mContext;
	LinkedList<MyFanancialInvestRecordsInfo> mlist;

	public MyFanancialInvestRecordsAdapter(
			Context context,LinkedList<MyFanancialInvestRecordsInfo> list) {
		mContext = context;
		mlist = list;
	}
	
	/**
	 * Accepts null, which getCount turns into zero rows rather than an error.
	 */
	public void resetData(LinkedList<MyFanancialInvestRecordsInfo> list) {
		mlist = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mlist == null ? 0 : mlist.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem returns null and getItemId returns 0, so row data is only reachable through the
		// list the caller passed in.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int pos, View view, ViewGroup parent) {
		Resources res = mContext.getResources();
		ViewHolder holder = null;
		MyFanancialInvestRecordsInfo info = null;
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(
					R.layout.financial_invest_records_list_item, null);
			// Setting the tag before the fields are filled is fine because the holder is the same
			// object filled in on the following lines.
			view.setTag(holder);
			holder.title = (TextView) view.findViewById(R.id.invest_title_tv);
			holder.money = (TextView) view.findViewById(R.id.invest_money_tv);
			holder.rate = (TextView) view.findViewById(R.id.rate_tv);
			holder.deadDate = (TextView) view.findViewById(R.id.dead_line_tv);
			holder.extraDate = (TextView) view.findViewById(R.id.extra_tv);
			holder.wantedValue = (TextView) view.findViewById(R.id.wanted_tv);
			holder.actualValue = (TextView) view
					.findViewById(R.id.actual_value_tv);
			holder.status = (TextView) view.findViewById(R.id.invest_status_tv);
			holder.payDate = (TextView) view.findViewById(R.id.pay_date_tv);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		info = mlist.get(pos);
		holder.title.setText(info.getMyFanancialInvestRecordsTitle());
		holder.money.setText(info.getMyFanancialInvestRecordsMoney());
		// String concatenation turns a null value into text, so a record with a null rate shows
		// the prefix followed by "null".
		holder.rate.setText(res.getString(R.string.str_value_rate)
				+ info.getMyFanancialInvestRecordsRate());
		holder.status.setText(info.getMyFanancialInvestRecordsStatus());
		holder.deadDate.setText(res.getString(R.string.str_deadline) + info.getMyFanancialInvestRecordsDeadDate());
		holder.extraDate.setText(res.getString(R.string.str_calc_extra_date) + info.getMyFanancialInvestRecordsExtraDate());
		holder.wantedValue.setText(res.getString(R.string.str_wanted_value) + info.getMyFanancialInvestRecordsWantedValue());
		holder.actualValue.setText(res.getString(R.string.str_actual_value) + info.getMyFanancialInvestRecordsActualValue());
		holder.payDate.setText(res.getString(R.string.str_pay_date)	+ info.getMyFanancialInvestRecordsPaydate());
		// The status is compared by reading back the text just set, so it must match the
		// str_pay_done resource exactly, character for character.
		String s = holder.status.getText().toString();
		// paid records are shown in blue
		if (s.equals(res.getString(R.string.str_pay_done))) {
			// Both branches set a color because a recycled row would otherwise keep the previous
			// record's color.
			holder.status.setTextColor(mContext.getResources().getColor(com.example.payresources.R.color.text_blue));
		} else {
			holder.status.setTextColor(mContext.getResources().getColor(com.example.payresources.R.color.investment_status_color));

		}
		return view;
	}

	class ViewHolder {
		TextView title;
		TextView money;
		TextView rate;
		TextView deadDate;
		TextView extraDate;
		TextView wantedValue;
		TextView actualValue;
		TextView status;
		TextView payDate;
	}
}
