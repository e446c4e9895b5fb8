package com.pridalia.imobpay.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

/**
 * A see-through cover laid over a screen area (the goods grid while searching). It takes no
 * focus, so the search field keeps the keyboard; a tap on it closes it. The caller sets its size.
 */
public class TransparentPicPopupWindow extends PopupWindow {

	public TransparentPicPopupWindow(Activity context) {
		super(context);
		View cover = new View(context);
		cover.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(cover);
		setBackgroundDrawable(new ColorDrawable(0x80000000));
		setOutsideTouchable(false);
	}
}
