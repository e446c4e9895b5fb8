/*
 * Lists banks from a list of BankCardInfo, one inflated row each, with the logo picked by bank id
 * and the full name shown as given.
 */
package com.pridalia.imobpay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.tongyi.zhangguibao.bianmin.R;
import com.pay.bean.BankCardInfo;
import com.pridalia.imobpay.tools.BanksUtils;

import java.util.ArrayList;

/** The banks to choose from: the bank's logo and name. */
public class BanksAdapter extends BaseAdapter {

	private final Context context;
	/**
	 * Held by reference, so changes to the list show after notifyDataSetChanged.
	 */
	private final ArrayList<BankCardInfo> banks;

	public BanksAdapter(Context context, ArrayList<BankCardInfo> banks) {
		this.context = context;
		this.banks = banks;
	}

	@Override
	public int getCount() {
		return banks.size();
	}

	@Override
	public Object getItem(int position) {
		return banks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// A recycled row is reused as it is; its logo and name are always overwritten below, so no
		// old content stays.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.listview_bank_item, parent, false);
		}
		BankCardInfo bank = banks.get(position);
		((ImageView) view.findViewById(R.id.kaico)).setImageResource(BanksUtils.selectIcoid(bank.getBankId()));
		((TextView) view.findViewById(R.id.yinhangname)).setText(bank.getBankName());
		return view;
	}
}
