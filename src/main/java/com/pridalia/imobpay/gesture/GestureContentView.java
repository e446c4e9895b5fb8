package com.pridalia.imobpay.gesture;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holder of the pattern pad (GestureDrawline), put into a screen's container by setParentView.
 * isVerify false: set mode, the drawn code goes to onGestureCodeInput. isVerify true: the drawn
 * code is checked against passWord.
 */
public class GestureContentView extends FrameLayout {
	private final GestureDrawline gestureDrawline;

	public GestureContentView(Context context, boolean isVerify, String passWord,
			GestureDrawline.GestureCallBack callBack) {
		super(context);
		gestureDrawline = new GestureDrawline(context, isVerify, passWord, callBack);
		addView(gestureDrawline, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Shows the pad in parent, filling it. */
	public void setParentView(ViewGroup parent) {
		parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** See GestureDrawline.clearDrawlineState. */
	public void clearDrawlineState(long delayTime) {
		gestureDrawline.clearDrawlineState(delayTime);
	}
}
