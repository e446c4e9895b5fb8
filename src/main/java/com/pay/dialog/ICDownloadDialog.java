/*
 * Same-named subclass that passes context and theme to its parent and adds nothing.
 */
package com.pay.dialog;

import android.content.Context;

/**
 * IC 公钥/AID 下载进度，即 com.pridalia.imobpay.dialog.ICDownloadDialog
 */
public class ICDownloadDialog extends com.pridalia.imobpay.dialog.ICDownloadDialog {
	public ICDownloadDialog(Context context, int theme) {
		super(context, theme);
	}
}
