package com.pridalia.imobpay.view.custom_dialog;

import android.content.Context;

/** The wait box shown while a request runs: com.pay.dialog.Dialog_Loading under the app's name. */
public class Dialog_Loading extends com.pay.dialog.Dialog_Loading {

	public Dialog_Loading(Context context) {
		super(context);
	}
}
