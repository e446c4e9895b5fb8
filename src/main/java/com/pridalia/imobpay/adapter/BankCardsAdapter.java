/*
 * Fills each row of a card list from a BankCardInfo, reusing a row view when the list hands one
 * back. The logo comes from the bank id and the short name from the id or full name. The card
 * number and holder name go through StringUnit's cardJiaMi and realNameJiaMi before they are
 * shown.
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
 * 提现银行卡列表: a row a card with the bank's logo and short name, the masked card number and
 * holder, and the bound mark on the card whose flagInfo is "01".
 */
public class BankCardsAdapter extends BaseAdapter {

	private final Context context;
	private final ArrayList<BankCardInfo> cards;

	public BankCardsAdapter(Context context, ArrayList<BankCardInfo> cards) {
		this.context = context;
		this.cards = cards;
	}

	@Override
	public int getCount() {
		return cards.size();
	}

	@Override
	public Object getItem(int position) {
		return cards.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it follows the row, not the card.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.listview_cardinfo_item, parent, false);
		}
		BankCardInfo card = cards.get(position);
		((ImageView) view.findViewById(R.id.kaico)).setImageResource(BanksUtils.selectIcoid(card.getBankId()));
		((TextView) view.findViewById(R.id.yinhangname)).setText(BanksUtils.selectshortname(card.getBankId(),
				card.getBankName()));
		((TextView) view.findViewById(R.id.kanum)).setText(StringUnit.cardJiaMi(card.getAccountNo()));
		((TextView) view.findViewById(R.id.username)).setText(StringUnit.realNameJiaMi(card.getName()));
		// Set both ways on every call, because a reused row may still show the mark of an earlier
		// card.
		view.findViewById(R.id.iv_hasbound).setVisibility("01".equals(card.getFlagInfo()) ? View.VISIBLE : View.GONE);
		return view;
	}
}
