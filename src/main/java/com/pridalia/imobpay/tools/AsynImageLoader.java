/*
 * Subclass of com.pay.tool.AsynImageLoader under this package that adds nothing; its one
 * constructor passes the handler and both bitmaps on unchanged.
 */
package com.pridalia.imobpay.tools;

import android.graphics.Bitmap;
import android.os.Handler;

/**
 * 与 com.pay.tool.AsynImageLoader 相同
 */
public class AsynImageLoader extends com.pay.tool.AsynImageLoader {
	public AsynImageLoader(Handler handler, Bitmap defaultBitmap, Bitmap errorBitmap) {
		super(handler, defaultBitmap, errorBitmap);
	}
}
