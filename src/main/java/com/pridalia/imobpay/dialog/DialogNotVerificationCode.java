/*
 * Dialog built with the my_full_screen_dialog style; its onCreate adds nothing beyond the base
 * class, so no layout is set here.
 */
package com.pridalia.imobpay.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.example.payresources.R;

public class DialogNotVerificationCode extends Dialog {

	public DialogNotVerificationCode(Context context) {
		super(context, R.style.my_full_screen_dialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}
}
