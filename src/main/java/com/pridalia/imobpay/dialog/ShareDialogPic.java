package com.pridalia.imobpay.dialog;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * 分享图片: as ShareDialog, with the given picture going to WeChat (friend or Moments); the SMS
 * choice is offered only when withSms is true.
 */
public class ShareDialogPic extends ShareDialog {

	public ShareDialogPic(Context context, String fTitle, String fContent, String qTitle, String url,
			Bitmap bitmap, boolean withSms) {
		super(context, fTitle, fContent, qTitle, url);
		picture = bitmap;
		smsShown = withSms;
	}
}
