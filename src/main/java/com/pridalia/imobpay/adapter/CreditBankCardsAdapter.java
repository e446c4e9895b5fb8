/*
 * Binds a list of BankCardInfo records to list rows that show a bank icon, a short bank name, the
 * account tail, a masked holder name and a bound badge, with a right-hand panel of caller-supplied
 * width. getView inflates a row only when no recycled view is given, caches its child views in a
 * ViewHolder stored as the view's tag, then rebinds every field for the current position. Taps on
 * the right-hand panel are forwarded by position to the listener set through
 * setDelButtonClickListener. resetListData swaps in a new list and refreshes the rows.
 */
package com.pridalia.imobpay.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.tongyi.zhangguibao.bianmin.R;
import com.pay.bean.BankCardInfo;
import com.pridalia.imobpay.tools.BanksUtils;
import com.pridalia.imobpay.tools.StringUnit;
import com.pridalia.imobpay.view.QQListviewItemClickListener;

import java.util.ArrayList;

public class CreditBankCardsAdapter extends BaseAdapter {
	Context context;
	ArrayList<BankCardInfo> cardInfoList;
	protected boolean cansilding;
	private QQListviewItemClickListener qqListviewItemClickListener;

	/**
	 * Pixel width given to item_right when a row is first inflated; recycled rows keep the width
	 * they were built with.
	 */
	private int mRightWidth;
	public CreditBankCardsAdapter(Context context,ArrayList<BankCardInfo> cardInfoList, int rightWidth){
		this.context = context;
		this.cardInfoList = cardInfoList;
		this.mRightWidth = rightWidth;
	}
	
	 /**
	  * Only a non-null, non-empty list replaces the current one; passing null or an empty list
	  * leaves the old cards on screen and triggers no refresh.
	  */
	 public void resetListData(ArrayList<BankCardInfo> list) {
			if (list != null && list.size() > 0) {
				this.cardInfoList = list;
				notifyDataSetChanged();
			}
		}

	@Override
	public int getCount() {
		return cardInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return cardInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// New row: the child views are looked up once, the left part is set to MATCH_PARENT and
		// the right part to mRightWidth, and the holder is stored as the tag so recycled rows skip
		// findViewById.
		if(convertView==null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_credit_cardinfo_item_layout, null);
			holder.iv_hasbound=(ImageView) convertView.findViewById(R.id.iv_hasbound);
			holder.iv_ico = (ImageView) convertView.findViewById(R.id.kaico);
			holder.iv_arrow = (ImageView) convertView.findViewById(R.id.iv_jiantou);
			holder.bankName = (TextView) convertView.findViewById(R.id.yinhangname);
			holder.bankAccount = (TextView)convertView.findViewById(R.id.kanum);
			holder.username = (TextView) convertView.findViewById(R.id.username);
			holder.item_left = (LinearLayout)convertView.findViewById(R.id.item_left);
			holder.item_right = (RelativeLayout)convertView.findViewById(R.id.item_right);
			LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			holder.item_left.setLayoutParams(lp1);
			LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(mRightWidth,
					LinearLayout.LayoutParams.MATCH_PARENT);
			holder.item_right.setLayoutParams(lp2);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		
		 // Every field is rebound on each call because a recycled row still shows the previous
		 // card's values.
		 holder.iv_ico
			.setImageResource(BanksUtils.selectIcoid(cardInfoList.get(position)
					.getBankId()));
		holder.iv_arrow.setImageResource(R.drawable.arraw_right_small);
		holder.bankName.setText(BanksUtils.selectshortname(cardInfoList.get(
				position).getBankId(), cardInfoList.get(position).getBankName()));
		// A fresh listener is attached on each bind so the captured position matches the card now
		// in this row; with no listener set, taps do nothing.
		holder.item_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(qqListviewItemClickListener!=null){
					qqListviewItemClickListener.clickHappend(position);
				}
			}
		});
		// For example "6222021234567890" shows as "尾号7890", "123" shows as "尾号123", and null shows
		// an empty label.
		String bankaccountstr = cardInfoList.get(position).getAccountNo();
		// show only the last four digits of the card number
		if (bankaccountstr != null && bankaccountstr.length() > 4) {
			bankaccountstr = bankaccountstr.substring(
					bankaccountstr.length() - 4, bankaccountstr.length());
			holder.bankAccount.setText("尾号"+ bankaccountstr);
		} else {
			holder.bankAccount.setText(bankaccountstr == null ? "" : "尾号" + bankaccountstr);
		}
		holder.username.setText(StringUnit.realNameJiaMi(cardInfoList.get(position).getName()));
		// The badge is first made visible because a recycled row may have hidden it, and is hidden
		// only when getFlagInfo equals "01".
		holder.iv_hasbound.setVisibility(View.VISIBLE);
		if(cardInfoList.get(position).getFlagInfo()!=null){
			if("01".equals(cardInfoList.get(position).getFlagInfo()) ){
				holder.iv_hasbound.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
	/**
	 * The listener is read at tap time, so it can be set before or after rows are built.
	 */
	public void setDelButtonClickListener(QQListviewItemClickListener l) {  
        qqListviewItemClickListener = l;  
    }  
	class ViewHolder{
		ImageView iv_hasbound;
		ImageView iv_ico,iv_arrow;
		TextView  bankName,bankAccount,username;
		LinearLayout item_left;
		RelativeLayout item_right;
	}
}
