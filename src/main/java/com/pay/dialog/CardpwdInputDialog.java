/*
 * Balance-inquiry PIN dialog whose grid input goes through PassworldInputDialog.chain: each change
 * reaches the opening Swiper's passlistener, and a full entry also reaches the CardpwdListener.
 */
package com.pay.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.jungly.gridpasswordview.GridPasswordView;
import com.pay.activity.Swiper;
import com.pay.interfac.CardpwdListener;
import com.pay.tool.MResource;

/**
 * 余额查询的银行卡密码输入框，同 PassworldInputDialog
 */
public class CardpwdInputDialog extends Dialog {
	private final CardpwdListener listener;
	/** 打开对话框的界面（getContext() 是包了主题的上下文） */
	private final Context ctx;

	public CardpwdInputDialog(Context context, int theme, CardpwdListener listener) {
		super(context, theme);
		this.listener = listener;
		this.ctx = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MResource.getIdByName(getContext(), "layout", "dialog_inquiry_inpwd"));
		GridPasswordView grid = (GridPasswordView) findViewById(MResource.getIdByName(getContext(), "id", "gridpass"));
		// From any screen other than Swiper the screen listener is null, so only the full entry is
		// reported.
		grid.setOnPasswordChangedListener(PassworldInputDialog.chain(
				ctx instanceof Swiper ? ((Swiper) ctx).passlistener : null, listener));
	}
}
