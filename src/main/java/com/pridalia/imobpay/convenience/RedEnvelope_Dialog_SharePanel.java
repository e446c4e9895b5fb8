/*
 * Share dialog whose second button depends on sourceType. onCreate shows either the SMS view or
 * the Moments view and hides the other. It wires the WeChat view to index 0 and the visible second
 * view to index 1, while cancel only dismisses.
 */
package com.pridalia.imobpay.convenience;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.android.tongyi.zhangguibao.bianmin.R;

/**
 * 红包分享面板: index 0 is WeChat friend; index 1 is SMS for a single red envelope (sourceType
 * "00") and WeChat Moments otherwise. A choice closes the panel and goes to the delegate.
 */
public class RedEnvelope_Dialog_SharePanel extends Dialog {

	public interface Delegate {
		/**
		 * Receives 0 for WeChat and 1 for the second option; it is not called on cancel.
		 */
		void dialogPressed(int index);
	}

	/**
	 * Set by the caller after construction. If it stays null, a choice only closes the panel.
	 */
	public Delegate delegate;
	private final String sourceType;

	public RedEnvelope_Dialog_SharePanel(Activity context, String sourceType) {
		super(context, R.style.mydialog);
		this.sourceType = sourceType;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_share_panel);
		// Any sourceType other than "00", including null, gives the Moments option.
		boolean sms = "00".equals(sourceType);
		View second = findViewById(sms ? R.id.share_sms : R.id.share_moments);
		findViewById(sms ? R.id.share_moments : R.id.share_sms).setVisibility(View.GONE);
		second.setVisibility(View.VISIBLE);
		findViewById(R.id.share_wechat).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pressed(0);
			}
		});
		second.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pressed(1);
			}
		});
		findViewById(R.id.share_cancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	private void pressed(int index) {
		// The panel is dismissed before the delegate runs, so it is already closed when the share
		// action starts.
		dismiss();
		if (delegate != null) {
			delegate.dialogPressed(index);
		}
	}
}
