/*
 * Adapts a list of bank cards into list rows. Each row shows a bank icon and short bank name
 * chosen by BanksUtils from the card's bank id, plus the account number and holder name masked by
 * StringUnit. A right arrow is added, and an "iv_hasbound" marker is hidden when the card's flag
 * is "01". Row views are recycled through a ViewHolder kept in the view tag.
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
import com.pridalia.imobpay.tools.StringUnit;

import java.util.ArrayList;

/**
 * <P>
 * 快到老卡列表adapter
 * </p>
 */

public class BankCardsImAdapter extends BaseAdapter {

	Context context;
	protected boolean cansilding;
	ArrayList<BankCardInfo> cardInfoList;

	public BankCardsImAdapter(Context context,
							  ArrayList<BankCardInfo> cardInfoList) {
		this.context = context;
		this.cardInfoList = cardInfoList;
	}

	@Override
	public int getCount() {
		// The card list must be non-null; the adapter never checks it.
		return cardInfoList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return cardInfoList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		final ViewHolder holder;
		// The child views are looked up only when a row is inflated, and recycled rows reuse the
		// tagged holder.
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(
					R.layout.listview_cardinfo_item, null);
			holder.iv_hasbound = (ImageView) view
					.findViewById(R.id.iv_hasbound);
			holder.iv_ico = (ImageView) view.findViewById(R.id.kaico);
			holder.iv_arrow = (ImageView) view.findViewById(R.id.iv_jiantou);
			holder.bankName = (TextView) view.findViewById(R.id.yinhangname);
			holder.bankAccount = (TextView) view.findViewById(R.id.kanum);
			holder.username = (TextView) view.findViewById(R.id.username);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// The icon and short name are both chosen from the bank id; the bank name is also passed
		// in for the short name.
		holder.iv_ico.setImageResource(BanksUtils.selectIcoid(cardInfoList
				.get(position).getBankId()));
		holder.iv_arrow.setImageResource(R.drawable.arraw_right_small);

		holder.bankName.setText(BanksUtils.selectshortname(cardInfoList.get(
				position).getBankId(), cardInfoList.get(position).getBankName()));
		// The account number and holder name are masked before display, so the raw values never
		// reach the row.
		holder.bankAccount.setText(StringUnit.cardJiaMi(cardInfoList.get(
				position).getAccountNo()));
		holder.username.setText(StringUnit.realNameJiaMi(cardInfoList.get(
				position).getName()));
		// Flag "01" hides iv_hasbound; any other flag shows it.
		if (cardInfoList.get(position).getFlagInfo() != null
				&& "01".equals(cardInfoList.get(position).getFlagInfo())) {
			holder.iv_hasbound.setVisibility(View.GONE);
		} else {
			holder.iv_hasbound.setVisibility(View.VISIBLE);
		}
		return view;
	}

	class ViewHolder {
		TextView bankName, bankAccount, username;
		ImageView iv_hasbound, iv_ico, iv_arrow;
	}

}
