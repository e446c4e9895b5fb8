/*
 * Progress dialog that shows a percentage bar for a write driven by the caller through setTip.
 * onCreate builds the views and starts them at 0%, so setTip works only after the dialog has been
 * created.
 */
package com.pridalia.imobpay.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.payresources.R;
import com.pridalia.imobpay.inteface.CardpwdListener;

public class ICDownloadDialog extends Dialog {
	String address;
	ProgressBar pro_state;
	TextView tv_state;
	int process = 0;
	Context context;
	CardpwdListener myListener;
	
	public ICDownloadDialog(Context context) {
		super(context);

	}
	public ICDownloadDialog(Context context, int theme) {
		super(context, theme);
		this.context=context;
	}
	public ICDownloadDialog(Context context, int theme,CardpwdListener myListener) {
		super(context, theme);
		this.context=context;
		this.myListener=myListener;
	}
	//调用到此方法去控制 写入的量
	public void setTip(int index,int total) {
		// total must be above zero. Integer arithmetic truncates the result: index 3 of total 8
		// gives 300/8 = 37%.
		process = index*100/total;
		pro_state.setProgress(process);
		tv_state.setText("已完成"+process+"%");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_ic_download);
		
		pro_state=(ProgressBar) findViewById(R.id.pro_state);
		tv_state=(TextView) findViewById(R.id.tv_state);
		pro_state.setProgress(0);
		tv_state.setText("已完成0%");
	}
}
