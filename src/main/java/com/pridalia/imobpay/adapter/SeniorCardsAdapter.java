/*
 * Backs a list of bank cards by filling one row per BankCardInfo: a bank icon and short name from
 * BanksUtils, the card number passed through StringUnit.cardJiaMi, and status and fee text from
 * the bean. The row's colors, and which of its sections are visible, are chosen from the card's
 * status string and its renew-fee flag. Rows are recycled through a ViewHolder kept as the view
 * tag, so each status branch sets every styled property again rather than relying on layout
 * defaults. The list given to the constructor is held by reference and read by position on each
 * call.
 */
package com.pridalia.imobpay.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.tongyi.zhangguibao.bianmin.R;
import com.pay.bean.BankCardInfo;
import com.pridalia.imobpay.tools.BanksUtils;
import com.pridalia.imobpay.tools.StringUnit;

import java.util.ArrayList;

public class SeniorCardsAdapter extends BaseAdapter{

	 protected boolean cansilding;
	 Context context;
	 ArrayList<BankCardInfo> cardInfoList;
	 
	 /**
	  * Keeps the given list reference itself, so getCount, getItem and getView always read its
	  * current contents.
	  */
	 public SeniorCardsAdapter(Context context, ArrayList<BankCardInfo> list2)
	 {
		this.context = context;
		this.cardInfoList = list2;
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
		// The row position doubles as the id, so an id follows the position rather than the card
		// when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		 ViewHolder holder;
		 // A null convertView means no recycled row is available: inflate the layout once and
		 // cache its child views in a holder on the tag. Otherwise the cached holder is reused, so
		 // no findViewById runs on rebinding.
		 if(convertView == null)
		{
			 holder = new ViewHolder();
			 convertView = LayoutInflater.from(context).inflate(R.layout.listview_seniorcredit_item, null);
			 holder.iv_ico = (ImageView) convertView
	                    .findViewById(R.id.kaico);
			 holder.iv_arrow = (ImageView)convertView
					 .findViewById(R.id.iv_jiantou);
			 holder.bankName = (TextView) convertView
	                    .findViewById(R.id.yinhangname);
			 holder.bankAccount = (TextView) convertView
	                    .findViewById(R.id.kanum);
			 holder.username = (TextView) convertView
	                    .findViewById(R.id.username);
			 holder.tv_status = (TextView) convertView
					 		.findViewById(R.id.tv_status);
			 holder.tv_date = (TextView) convertView
	                    .findViewById(R.id.tv_date);
			 holder.tv_fee = (TextView) convertView
                .findViewById(R.id.tv_fee);
			 holder.lin_fee = (LinearLayout) convertView
		                    .findViewById(R.id.lin_fee);
			 holder.lin_view = (LinearLayout) convertView
                     .findViewById(R.id.lin_view);
             convertView.setTag(holder);
		} else {
			 holder = (ViewHolder)convertView.getTag();
		}
		
		holder.iv_ico.setImageResource(BanksUtils.selectIcoid((cardInfoList.get(position).getBankId())));
		holder.iv_arrow.setImageResource(R.drawable.arraw_right_small);
		holder.bankName.setText(BanksUtils.selectshortname(cardInfoList.get(position).getBankId(),cardInfoList.get(position).getBankName()));
		holder.bankAccount.setText(StringUnit.cardJiaMi(cardInfoList.get(position).getAccountNo()));
		// The username view always shows the fixed "view reason" label rather than a name from the
		// card.
		holder.username.setText("查看原因");
		holder.tv_status.setText(cardInfoList.get(position).getStatusDesc());
		holder.tv_date.setText(cardInfoList.get(position).getFeeDesc());
		// A renew-fee value of "1" labels the fee button "go renew"; any other value, including
		// null, labels it "go pay".
		if ("1".equals(cardInfoList.get(position).getRenewFee())) {
			holder.tv_fee.setText("去续费");
		}else{
			holder.tv_fee.setText("去支付");
		}
 		// Each status branch sets the status and date text colors, the fee button background, and
 		// the visibility of the fee row, the extra view row, the date and the status. For example,
 		// "-1" shows the fee row and hides the date, while "2" and "3" hide the date and show
 		// lin_view. A status outside "-1" to "3" changes none of these, so a recycled row keeps
 		// whatever the previously bound card set.
 		if ("-1".equals(cardInfoList.get(position).getStatus())) {
			holder.tv_status.setTextColor(Color.parseColor("#117ffa"));
			holder.tv_date.setTextColor(context.getApplicationContext().getResources().getColor(com.example.payresources.R.color.text_a));
			holder.tv_fee.setBackgroundColor(Color.parseColor("#f89b3b"));
			
			holder.lin_fee.setVisibility(View.VISIBLE);
			holder.lin_view.setVisibility(View.GONE);
			holder.tv_date.setVisibility(View.GONE);
			holder.tv_status.setVisibility(View.VISIBLE);
		}else if ("0".equals(cardInfoList.get(position).getStatus())) {
			holder.tv_status.setTextColor(Color.parseColor("#117ffa"));
			holder.tv_date.setTextColor(context.getApplicationContext().getResources().getColor(com.example.payresources.R.color.text_a));
			holder.tv_fee.setBackgroundColor(Color.parseColor("#f89b3b"));
			holder.lin_fee.setVisibility(View.GONE);
			holder.lin_view.setVisibility(View.GONE);
			holder.tv_date.setVisibility(View.VISIBLE);
			holder.tv_status.setVisibility(View.VISIBLE);
		}else if ("1".equals(cardInfoList.get(position).getStatus())) {
			holder.tv_status.setTextColor(Color.parseColor("#2b323a"));
			if ("1".equals(cardInfoList.get(position).getRenewFee())) {
				holder.tv_date.setTextColor(Color.parseColor("#fc5757"));
				holder.tv_fee.setBackgroundColor(Color.parseColor("#64c0fc"));
				holder.lin_fee.setVisibility(View.VISIBLE);
				holder.lin_view.setVisibility(View.GONE);
				holder.tv_date.setVisibility(View.VISIBLE);
		        holder.tv_status.setVisibility(View.GONE);
			}else{
				holder.tv_date.setTextColor(context.getApplicationContext().getResources().getColor(com.example.payresources.R.color.text_a));
				holder.tv_fee.setBackgroundColor(Color.parseColor("#f89b3b"));
				holder.lin_fee.setVisibility(View.GONE);
				holder.lin_view.setVisibility(View.GONE);
				holder.tv_date.setVisibility(View.VISIBLE);
				holder.tv_status.setVisibility(View.VISIBLE);
			}
		}else if ("2".equals(cardInfoList.get(position).getStatus())) {
			holder.tv_status.setTextColor(Color.parseColor("#fc5757"));
			holder.tv_date.setTextColor(context.getApplicationContext().getResources().getColor(com.example.payresources.R.color.text_a));
			holder.tv_fee.setBackgroundColor(Color.parseColor("#f89b3b"));
			holder.lin_fee.setVisibility(View.GONE);
			holder.lin_view.setVisibility(View.VISIBLE);
			holder.tv_date.setVisibility(View.GONE);
			holder.tv_status.setVisibility(View.VISIBLE);
		}else if ("3".equals(cardInfoList.get(position).getStatus())) {
			holder.tv_status.setTextColor(Color.parseColor("#fc5757"));
			holder.tv_date.setTextColor(context.getApplicationContext().getResources().getColor(com.example.payresources.R.color.text_a));
			holder.tv_fee.setBackgroundColor(Color.parseColor("#f89b3b"));
			holder.lin_fee.setVisibility(View.GONE);
			holder.lin_view.setVisibility(View.VISIBLE);
			holder.tv_date.setVisibility(View.GONE);
			holder.tv_status.setVisibility(View.VISIBLE);
		}
		return convertView;
		
	}
    /**
     * Caches a row's child views so a recycled row is rebound without looking them up again.
     */
    class ViewHolder {
        TextView bankAccount;
        TextView bankName;
        ImageView iv_arrow;
        ImageView iv_ico;
        LinearLayout lin_fee;
        LinearLayout lin_view;
        TextView username;
        TextView tv_status;
        TextView tv_date;
        TextView tv_fee;
    }

}
