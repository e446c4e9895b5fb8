/*
 * Draws a ring: a grey full circle, a blue arc from twelve o'clock sweeping 3.6 degrees per
 * percent, and the percentage in the centre. setProgress stores the value under the object's lock
 * and calls postInvalidate, and onDraw reads it back through the synchronized getter.
 */
package com.pridalia.imobpay.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring that fills clockwise from the top to progress out of 100, with the percentage in the
 * middle. setProgress may be called from any thread.
 */
public class RoundProgressBar extends View {
	private static final int MAX = 100;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private int progress;

	public RoundProgressBar(Context context) {
		super(context);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public synchronized void setProgress(int progress) {
		// Out-of-range values are clamped: 150 becomes 100 and -5 becomes 0.
		this.progress = Math.max(0, Math.min(MAX, progress));
		postInvalidate();
	}

	public synchronized int getProgress() {
		return progress;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float density = getResources().getDisplayMetrics().density;
		float stroke = 6 * density;
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		// A full stroke width is subtracted so the stroke, which is centred on the path, stays
		// inside the view. For example, a 100×80 view at density 2 gives stroke 12 and radius 40 -
		// 12 = 28.
		float radius = Math.min(cx, cy) - stroke;
		// A view too small for the stroke draws nothing.
		if (radius <= 0) {
			return;
		}
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		paint.setColor(0xFFE5E5E5);
		canvas.drawCircle(cx, cy, radius, paint);
		paint.setColor(0xFF117FFA);
		oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		int p = getProgress();
		// Angle -90 is the top of the ring; p = 25 sweeps 90 degrees.
		canvas.drawArc(oval, -90, 360f * p / MAX, false, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.DKGRAY);
		paint.setTextSize(radius / 2);
		String text = p + "%";
		// The baseline is moved down by a third of the text size so the digits sit roughly
		// centred.
		canvas.drawText(text, cx - paint.measureText(text) / 2, cy + paint.getTextSize() / 3, paint);
	}
}
