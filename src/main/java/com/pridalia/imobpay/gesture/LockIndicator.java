/*
 * Draws a nine-circle miniature of a pattern code. onDraw lays out a square grid centred in the
 * view. Each point whose digit appears anywhere in path is filled blue, and the rest are outlined
 * grey, so the drawing order within the code is not shown.
 */
package com.pridalia.imobpay.gesture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Small 3x3 preview of a pattern: the points of the code set by setPath (digits 1..9) are filled.
 */
public class LockIndicator extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String path = "";

	public LockIndicator(Context context) {
		super(context);
	}

	public LockIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The code to show; "" clears. */
	public void setPath(String path) {
		this.path = path == null ? "" : path;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for a 40dp square, for example 120px at density 3. resolveSize keeps that size
		// unless the parent's spec fixes it or caps it lower.
		int size = (int) (40 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cell = Math.min(getWidth(), getHeight()) / 3f;
		float left = (getWidth() - 3 * cell) / 2, top = (getHeight() - 3 * cell) / 2;
		paint.setStrokeWidth(cell / 10);
		for (int i = 0; i < 9; i++) {
			// Point i matches digit i+1, so path "157" fills indexes 0, 4 and 6, the left and
			// right corners of the diagonal plus the centre.
			boolean on = path.indexOf((char) ('1' + i)) >= 0;
			paint.setStyle(on ? Paint.Style.FILL : Paint.Style.STROKE);
			paint.setColor(on ? 0xFF117FFA : 0xFFBBBBBB);
			canvas.drawCircle(left + cell * (i % 3 + 0.5f), top + cell * (i / 3 + 0.5f), cell * 0.3f, paint);
		}
	}
}
