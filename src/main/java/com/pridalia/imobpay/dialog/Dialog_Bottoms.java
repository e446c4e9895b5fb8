/*
 * Bottom sheet for picking a withdrawal option from a list of string maps and handing the choice
 * back to the hosting WithdrawIm2 activity. The constructor stretches the window to full width,
 * onCreate inflates the layout, and init wires up the list and the buttons. Tapping a row copies
 * that row's map values into the selection fields and records its index in curItem, which the
 * adapter reads to show the tick image. The confirm button checks the selection, dismisses the
 * sheet, writes the fields onto the activity and calls its sendMessage.
 */
package com.pridalia.imobpay.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.payresources.R;
import com.pridalia.imobpay.drawing.WithdrawIm2;
import com.pridalia.imobpay.tools.LOG;

import java.util.ArrayList;
import java.util.HashMap;

public class Dialog_Bottoms extends Dialog {
	
	private Context context;
	private ImageView iv_close;
	private TextView tv_sure;
	//数据源
	private ArrayList<HashMap<String, String>> array;
	
	/**
	 * The selection fields start empty, so the confirm check treats "" as nothing chosen; each one
	 * is overwritten from the tapped row's map.
	 */
	private String btctype="";
	private String tradeName="";
	private String des="";
	private String fee="";
	
//	用于提款使用
	private String feeMin="";
	private String feeMax="";
	
	/**
	 * Index of the selected row; -1 means none, so no row shows the tick until one is tapped.
	 */
	private int curItem=-1;
	
	//适配器
	private ItemAdapter adapter;
	private ListView lv;
	
	
	public Dialog_Bottoms(Context _context,
			ArrayList<HashMap<String, String>> _array) {
		super(_context, R.style.my_full_screen_dialog);
		this.context=_context;
		this.array=_array;
		
		// Zero decor padding plus MATCH_PARENT width lets the sheet span the screen edge to edge,
		// while its height follows the content.
		Window win = this.getWindow();
		win.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		win.setAttributes(lp);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.android.tongyi.zhangguibao.bianmin.R.layout.dialog_bottom);

		init();
	}

	public void init() {
		lv=(ListView) findViewById(com.android.tongyi.zhangguibao.bianmin.R.id.listView);
		
		iv_close=(ImageView) findViewById(R.id.bottom_close);
		tv_sure=(TextView) findViewById(com.android.tongyi.zhangguibao.bianmin.R.id.bottom_sure);
		
		iv_close.setOnClickListener(clickListenter);
		tv_sure.setOnClickListener(clickListenter);
		
		adapter=new ItemAdapter();
		lv.setAdapter(adapter);
		lv.getCheckedItemPosition();
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Keys read from each row map are type, tradeName, des, fee, feeMin and feeMax; a
				// missing key yields null from HashMap.get.
				btctype=array.get(position).get("type");
				tradeName=array.get(position).get("tradeName");
				des=array.get(position).get("des");
				fee=array.get(position).get("fee");
				
				feeMin=array.get(position).get("feeMin");
				feeMax=array.get(position).get("feeMax");
				
				curItem=position;
				// Redraws the rows so that getView moves the tick to the new curItem.
				adapter.notifyDataSetChanged();
				LOG.showLog("提款的type",btctype);
			}
		
		});
	}
	
	View.OnClickListener clickListenter = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// Compares by identity against the two views bound in init, so only those two views
			// are handled.
			if (view == iv_close) {
				Dialog_Bottoms.this.dismiss();
			} else if (view == tv_sure) {
				// Only the first four values are required; if any is empty, a toast is shown and
				// the sheet stays open.
				if (btctype.equals("")||tradeName.equals("")||des.equals("")||fee.equals("")) {
					LOG.showToast(context, "请选择支付方式");
				}else{
					// The dialog's Context must be a WithdrawIm2 instance, as the casts below
					// require; sendMessage is called only after all six fields have been set on
					// it.
					Dialog_Bottoms.this.dismiss();
					((WithdrawIm2)context).btctype=btctype;
					((WithdrawIm2)context).tradeName=tradeName;
					((WithdrawIm2)context).des=des;
					((WithdrawIm2)context).fee=fee;
					((WithdrawIm2)context).feeMin=feeMin;
					((WithdrawIm2)context).feeMax=feeMax;
					((WithdrawIm2)context).sendMessage();
				}
			}
		}
	};

	class ViewHolder{
		TextView  tv_1,tv_2,tv_3;
		ImageView  iv_get;
	}

	
	public class ItemAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			return array.size();
		}

		@Override
		public Object getItem(int position) {

			return array.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Each row is inflated once and its views are cached in a ViewHolder tag; recycled
			// rows reuse the holder, and only the text and the tick visibility are refreshed.
			if (convertView == null) {
				holder=new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(com.android.tongyi.zhangguibao.bianmin.R.layout.dialog_item_bottom,null);
				holder.tv_1=(TextView) convertView.findViewById(com.android.tongyi.zhangguibao.bianmin.R.id.rela_tv_type);
				holder.tv_2=(TextView) convertView.findViewById(com.android.tongyi.zhangguibao.bianmin.R.id.rela_tv_Estimate);
				holder.tv_3=(TextView) convertView.findViewById(com.android.tongyi.zhangguibao.bianmin.R.id.rela_tv_Counter_Fee);
				holder.iv_get=(ImageView) convertView.findViewById(com.android.tongyi.zhangguibao.bianmin.R.id.rela_iv_select);
				convertView.setTag(holder);
			}else {
				holder=(ViewHolder) convertView.getTag();
			}
			holder.tv_1.setText(array.get(position).get("tradeName"));
			
			holder.tv_2.setText(array.get(position).get("des"));
			holder.tv_3.setText(array.get(position).get("fee"));
			// The tick is shown only for the row at curItem and set to GONE for every other row,
			// which also clears it from recycled views.
			if (curItem==position) {
				holder.iv_get.setVisibility(View.VISIBLE);
			}else {
				holder.iv_get.setVisibility(View.GONE);
			}
			return convertView;
		}
		
	}
}
