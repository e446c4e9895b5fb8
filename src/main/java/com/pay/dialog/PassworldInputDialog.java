/*
 * Card PIN dialog whose grid input goes through chain. Chain tells the opening Swiper's
 * passlistener of each change. When the grid is full, it tells that listener first and then
 * reports the PIN to CardpwdListener. A tip can be set before or after the views exist.
 */
package com.pay.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.jungly.gridpasswordview.GridPasswordView;
import com.pay.activity.Swiper;
import com.pay.interfac.CardpwdListener;
import com.pay.tool.MResource;

/**
 * 银行卡密码输入框（六位）：输入先交给刷卡界面的 passlistener，输满六位再回调 getcardpwd
 */
public class PassworldInputDialog extends Dialog {
	private final CardpwdListener listener;
	/** 打开对话框的界面（getContext() 是包了主题的上下文） */
	private final Context ctx;
	private TextView tv_tip;
	/**
	 * Keeps a tip set before onCreate, when tv_tip is still null, so onCreate can apply it.
	 */
	private String tip;

	public PassworldInputDialog(Context context, CardpwdListener listener) {
		super(context, MResource.getIdByName(context, "style", "mydialog"));
		this.listener = listener;
		this.ctx = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MResource.getIdByName(getContext(), "layout", "passworld_input_dialog"));
		tv_tip = (TextView) findViewById(MResource.getIdByName(getContext(), "id", "tv_tips"));
		GridPasswordView grid = (GridPasswordView) findViewById(MResource.getIdByName(getContext(), "id", "gridpass"));
		// Any other opening screen gives a null screen listener, which chain skips.
		grid.setOnPasswordChangedListener(chain(ctx instanceof Swiper ? ((Swiper) ctx).passlistener : null, listener));
		if (tip != null) {
			tv_tip.setText(tip);
		}
	}

	public void setTip(String tip) {
		this.tip = tip;
		if (tv_tip != null) {
			tv_tip.setText(tip);
		}
	}

	/** 先交给界面的监听，输满时再回调 getcardpwd */
	static GridPasswordView.OnPasswordChangedListener chain(final GridPasswordView.OnPasswordChangedListener screen,
			final CardpwdListener listener) {
		return new GridPasswordView.OnPasswordChangedListener() {
			@Override
			public void onChanged(String psw) {
				if (screen != null) {
					screen.onChanged(psw);
				}
			}

			@Override
			public void onMaxLength(String psw) {
				if (screen != null) {
					screen.onMaxLength(psw);
				}
				// Runs after the screen listener, so a full PIN reaches the screen first; listener
				// must not be null or this throws.
				listener.getcardpwd(psw);
			}
		};
	}
}
