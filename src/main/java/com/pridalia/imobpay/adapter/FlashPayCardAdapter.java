/*
 * Binds BankCardInfo records to rows showing a bank icon, short bank name, last-four label and
 * masked holder name, plus a bell icon shown only for cards whose getBell value is "0". One
 * Dialog_FlashPay is built in the constructor and shared by all rows; tapping a visible bell shows
 * it. Rows are recycled through a ViewHolder tag, and the divider line is hidden only on the last
 * row.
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
import com.pridalia.imobpay.dialog.Dialog_FlashPay;
import com.pridalia.imobpay.tools.BanksUtils;
import com.pridalia.imobpay.tools.StringUnit;

import java.util.ArrayList;

public class FlashPayCardAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<BankCardInfo> cardInfoList ;
	private Dialog_FlashPay dialog_flashPay ;
	public FlashPayCardAdapter(Context context,ArrayList<BankCardInfo> cardInfoList) {
		this.context = context;
		this.cardInfoList = cardInfoList;
		// Built once per adapter, so every bell tap shows the same dialog instance.
		dialog_flashPay = new Dialog_FlashPay(context, "此卡即将到期，请注意重新认证", "");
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder=new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_flashpay_item, null);
			
			holder.iv_ico = (ImageView) convertView.findViewById(R.id.kaico);
			holder.iv_arrow = (ImageView) convertView.findViewById(R.id.iv_jiantou);
			holder.bankName = (TextView) convertView
					.findViewById(R.id.yinhangname);
			holder.bankAccount = (TextView) convertView.findViewById(R.id.kanum);
			holder.username = (TextView)convertView.findViewById(R.id.username);
			holder.view_line =  convertView.findViewById(R.id.flash_line2);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}

		// All fields are rebound on each call because a recycled row still holds the previous
		// card's values.
		holder.iv_ico.setImageResource(BanksUtils.selectIcoid(cardInfoList
		.get(position).getBankId()));
		holder.iv_arrow.setImageResource(R.drawable.flashpay_lingdang);
		holder.bankName.setText(BanksUtils.selectshortname(cardInfoList.get(
				position).getBankId(), cardInfoList.get(position).getBankName()));
		holder.bankAccount.setText("尾号" + StringUnit.getcardlastFour(cardInfoList.get(position).getAccountNo()));
		holder.username.setText(StringUnit.realNameJiaMi(cardInfoList.get(position).getName()));
		// equals is called on the getBell value itself, so a card whose bell value is null throws
		// here; both branches set visibility so recycled rows are reset.
		if(cardInfoList.get(position).getBell().equals("0")){
			holder.iv_arrow.setVisibility(View.VISIBLE);
		}else{
			holder.iv_arrow.setVisibility(View.GONE);
		}
		// no divider below the last item
		if(position == cardInfoList.size() - 1){
			holder.view_line.setVisibility(View.GONE);
		}else{
			holder.view_line.setVisibility(View.VISIBLE);
		}
		// The listener ignores position; every bell opens the same shared dialog.
		holder.iv_arrow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog_flashPay.show();
			}
		});
		return convertView;
	}
	class ViewHolder{
		ImageView iv_ico, iv_arrow;
		TextView bankName, bankAccount, username;
		View view_line;
	}

}
