package com.pridalia.imobpay.dialog;

import android.app.Activity;
import android.view.View;

import com.android.tongyi.zhangguibao.bianmin.R;

/**
 * 证件拍照的弹出框: documents are photographed, so the menu offers the camera only
 * (btn_take_photo), with a reminder to keep the whole document sharp in the picture.
 */
public class SelectPassportPopupWindow extends SelectPicPopupWindow {

	public SelectPassportPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context, R.layout.select_passport_popup_window, itemsOnClick);
	}
}
