/*
 * Binds BankCardInfo records to rows showing a bank icon, short bank name, last-four label, masked
 * holder name, a status description and a review status label chosen from getShanstatus. Rows are
 * recycled through a ViewHolder tag, and the divider line is hidden only on the last row. Rows get
 * no click handling.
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

public class FlashPayStatusAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<BankCardInfo> cardInfoList ;
	public FlashPayStatusAdapter(Context context,ArrayList<BankCardInfo> cardInfoList) {
		this.context = context;
		this.cardInfoList = cardInfoList;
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
					R.layout.item_flashpay_status, null);
			
			holder.iv_ico = (ImageView) convertView.findViewById(R.id.kaico);
			holder.bankName = (TextView) convertView
					.findViewById(R.id.yinhangname);
			holder.bankAccount = (TextView) convertView.findViewById(R.id.kanum);
			holder.username = (TextView)convertView.findViewById(R.id.username);
			holder.view_line =  convertView.findViewById(R.id.flash_line2);
			holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
			// tv_desc is looked up with an id from com.example.payresources.R, while the other
			// views use the app's own R.
			holder.tv_desc = (TextView) convertView.findViewById(com.example.payresources.R.id.tv_desc);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}

		holder.iv_ico.setImageResource(BanksUtils.selectIcoid(cardInfoList
		.get(position).getBankId()));
		holder.bankName.setText(BanksUtils.selectshortname(cardInfoList.get(
				position).getBankId(), cardInfoList.get(position).getBankName()));
		holder.bankAccount.setText("尾号" + StringUnit.getcardlastFour(cardInfoList.get(position).getAccountNo()));
		holder.username.setText(StringUnit.realNameJiaMi(cardInfoList.get(position).getName()));
		holder.tv_desc.setText(cardInfoList.get(position).getStatusDesc());
		// Values "1", "2" and "3" map to three labels; any other value sets no text, so a recycled
		// row keeps the label of the card it showed before, and a null value throws on equals.
		if(cardInfoList.get(position).getShanstatus().equals("1")){
			holder.tv_status.setText("审核中");
		}else if(cardInfoList.get(position).getShanstatus().equals("2")){
			holder.tv_status.setText("审核通过");
		}else if(cardInfoList.get(position).getShanstatus().equals("3")){
			holder.tv_status.setText("审核失败");
		}
		// no divider below the last item
		if(position == cardInfoList.size() - 1){
			holder.view_line.setVisibility(View.GONE);
		}else{
			holder.view_line.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	class ViewHolder{
		ImageView iv_ico;
		TextView bankName, bankAccount, username,tv_status,tv_desc;
		View view_line;
	}

}
