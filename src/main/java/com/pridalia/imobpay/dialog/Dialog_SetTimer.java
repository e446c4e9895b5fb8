/*
 * Plain dialog using the default theme, with no content or behaviour beyond the base class.
 */
package com.pridalia.imobpay.dialog;

import android.app.Dialog;
import android.content.Context;

public class Dialog_SetTimer extends Dialog {
	
	public Dialog_SetTimer(Context context) {
		super(context);
	}
}
