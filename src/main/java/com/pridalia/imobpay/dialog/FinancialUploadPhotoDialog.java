package com.pridalia.imobpay.dialog;

import android.app.Activity;
import android.view.View;

import com.android.tongyi.zhangguibao.bianmin.R;

/**
 * 上传照片的弹出框 of the card-change screen: camera (btn_take_photo), gallery (btn_pick_photo)
 * and removing the chosen photo (btn_delete_photo), all handed to the caller's listener.
 */
public class FinancialUploadPhotoDialog extends SelectPicPopupWindow {

	public FinancialUploadPhotoDialog(Activity context, View.OnClickListener itemsOnClick) {
		super(context, R.layout.financial_upload_photo_menu, itemsOnClick);
	}
}
