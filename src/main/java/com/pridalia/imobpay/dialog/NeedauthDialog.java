package com.pridalia.imobpay.dialog;

import android.app.Dialog;
import android.content.Context;

/** 需要实名认证的提示框 (the store tab keeps a field of this type; nothing builds it yet). */
public class NeedauthDialog extends Dialog {

	public NeedauthDialog(Context context, int theme) {
		super(context, theme);
	}
}
