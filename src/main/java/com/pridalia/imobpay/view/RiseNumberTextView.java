package com.pridalia.imobpay.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that counts up from 0 to a number, shown with two decimals (money).
 */
public class RiseNumberTextView extends TextView {
	private static final long DURATION = 1000;
	private float number;

	public RiseNumberTextView(Context context) {
		super(context);
	}

	public RiseNumberTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The number to reach; start() runs the count.
	 */
	public RiseNumberTextView withNumber(float number) {
		this.number = number;
		return this;
	}

	public void start() {
		ValueAnimator animator = ValueAnimator.ofFloat(0f, number);
		animator.setDuration(DURATION);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setText(String.format("%.2f", (Float) animation.getAnimatedValue()));
			}
		});
		animator.start();
	}
}
