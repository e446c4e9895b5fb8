/*
 * Modal message box with a scrollable body and an optional title, closed only by its confirm area.
 * Both constructors set a wrap-content size and zero padding, and block dismissal by touching
 * outside. onCreate inflates the layout and init binds the stored strings, so the text must be
 * passed at construction. When the title is null or empty, the title view is made INVISIBLE.
 */
package com.pridalia.imobpay.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.payresources.R;

public class Dialog_FlashPay extends Dialog {
	
	private Context context;
	private TextView tv_string,tv_title ;
	private RelativeLayout rela_sure;
	
	private String string;
	private String title;
	
	public Dialog_FlashPay(Context context,String string) {
		super(context, R.style.my_full_screen_dialog);
		this.context=context;
		setCanceledOnTouchOutside(false);//空白不能取消
        Window win = this. getWindow();
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(lp);
        
        this.string=string;
	}
	/**
	 * Same window setup as the one-argument form, plus a title; with the other constructor, title
	 * stays null and is hidden.
	 */
	public Dialog_FlashPay(Context context,String string,String title) {
		super(context, R.style.my_full_screen_dialog);
		this.context=context;
		setCanceledOnTouchOutside(false);//空白不能取消
        Window win = this. getWindow();
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(lp);
        
        this.string=string;
        this.title=title;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.android.tongyi.zhangguibao.bianmin.R.layout.dialog_flashpay);

		init();
	}

	public void init() {
		
		tv_string=(TextView) findViewById(com.android.tongyi.zhangguibao.bianmin.R.id.tv_desc2);
		tv_title=(TextView) findViewById(com.android.tongyi.zhangguibao.bianmin.R.id.tv_desc1);
		rela_sure=(RelativeLayout) findViewById(com.android.tongyi.zhangguibao.bianmin.R.id.rela_bottom_bt);
		
		tv_string.setText(string);
		tv_title.setText(title);
		// Lets the body text scroll inside its view instead of being cut off when the message is
		// long.
		tv_string.setMovementMethod(ScrollingMovementMethod.getInstance());// 设置滚动
		
		rela_sure.setOnClickListener(clickListenter);
		// INVISIBLE rather than GONE keeps the title's space in the layout, so the layout does not
		// collapse around it.
		if (title == null || title.equals("")) {
			tv_title.setVisibility(View.INVISIBLE);
		}
	}
	
	View.OnClickListener clickListenter = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Only the confirm area closes the dialog, because outside touches are turned off in
			// the constructors.
			if (view == rela_sure) {
				Dialog_FlashPay.this.dismiss();
			}
		}
	};
}
