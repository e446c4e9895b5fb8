package com.pridalia.imobpay.gesture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The 3x3 pattern pad: draws the nine points, the lines between the points the finger has hit and
 * the line to the finger. Points are numbered 1..9 row by row; the code of a pattern is its point
 * numbers in drawing order, one character per point. A point passed over between two hit points
 * is taken too. When the finger lifts, set mode reports the code and verify mode compares it with
 * the stored code; the pad then waits for clearDrawlineState.
 */
public class GestureDrawline extends View {

	public interface GestureCallBack {
		/** Set mode: the code just drawn. */
		public void onGestureCodeInput(String inputCode);

		/** Verify mode: the code drawn equals the stored one. */
		public void checkedSuccess();

		/** Verify mode: it does not. */
		public void checkedFail();
	}

	private static final int COLOR_NORMAL = 0xFFBBBBBB;
	private static final int COLOR_SELECTED = 0xFF117FFA;
	private static final int COLOR_WRONG = 0xFFC70C1E;

	private final boolean isVerify;
	private final String passWord;
	private final GestureCallBack callBack;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/** Indexes 0..8 of the points hit, in order. */
	private final List<Integer> selected = new ArrayList<Integer>();
	private final boolean[] hit = new boolean[9];
	private float fingerX, fingerY;
	private boolean drawing;
	private boolean drawEnable = true;
	private boolean wrong;

	private final Runnable clearRunnable = new Runnable() {
		@Override
		public void run() {
			selected.clear();
			for (int i = 0; i < hit.length; i++) {
				hit[i] = false;
			}
			wrong = false;
			drawing = false;
			drawEnable = true;
			invalidate();
		}
	};

	public GestureDrawline(Context context, boolean isVerify, String passWord, GestureCallBack callBack) {
		super(context);
		this.isVerify = isVerify;
		this.passWord = passWord == null ? "" : passWord;
		this.callBack = callBack;
	}

	private float cell() {
		return Math.min(getWidth(), getHeight()) / 3f;
	}

	private float centerX(int index) {
		return (getWidth() - 3 * cell()) / 2 + cell() * (index % 3 + 0.5f);
	}

	private float centerY(int index) {
		return (getHeight() - 3 * cell()) / 2 + cell() * (index / 3 + 0.5f);
	}

	/** The point under (x, y), or -1. */
	private int pointAt(float x, float y) {
		float reach = cell() * 0.4f;
		for (int i = 0; i < 9; i++) {
			float dx = x - centerX(i), dy = y - centerY(i);
			if (dx * dx + dy * dy <= reach * reach) {
				return i;
			}
		}
		return -1;
	}

	private void select(int index) {
		if (index < 0 || hit[index]) {
			return;
		}
		if (!selected.isEmpty()) {
			int last = selected.get(selected.size() - 1);
			int row = last / 3 + index / 3, col = last % 3 + index % 3;
			// both rows and both columns have the same parity: a point lies halfway
			if (row % 2 == 0 && col % 2 == 0) {
				int middle = row / 2 * 3 + col / 2;
				if (!hit[middle]) {
					hit[middle] = true;
					selected.add(middle);
				}
			}
		}
		hit[index] = true;
		selected.add(index);
	}

	private String code() {
		StringBuilder code = new StringBuilder();
		for (int index : selected) {
			code.append(index + 1);
		}
		return code.toString();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!drawEnable) {
			return true;
		}
		fingerX = event.getX();
		fingerY = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			drawing = true;
			select(pointAt(fingerX, fingerY));
			break;
		case MotionEvent.ACTION_MOVE:
			select(pointAt(fingerX, fingerY));
			break;
		case MotionEvent.ACTION_UP:
			drawing = false;
			if (selected.isEmpty()) {
				break;
			}
			drawEnable = false;
			String code = code();
			if (!isVerify) {
				callBack.onGestureCodeInput(code);
			} else if (passWord.equals(code)) {
				callBack.checkedSuccess();
			} else {
				callBack.checkedFail();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			clearRunnable.run();
			break;
		}
		invalidate();
		return true;
	}

	/**
	 * Clears the pattern and lets the user draw again: at once for 0, otherwise the pattern stays
	 * shown in red for delayTime ms first.
	 */
	public void clearDrawlineState(long delayTime) {
		removeCallbacks(clearRunnable);
		if (delayTime > 0) {
			wrong = true;
			drawEnable = false;
			invalidate();
			postDelayed(clearRunnable, delayTime);
		} else {
			clearRunnable.run();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float radius = cell() * 0.3f;
		int color = wrong ? COLOR_WRONG : COLOR_SELECTED;
		paint.setStrokeWidth(radius / 8);
		paint.setColor(color);
		for (int i = 1; i < selected.size(); i++) {
			int a = selected.get(i - 1), b = selected.get(i);
			canvas.drawLine(centerX(a), centerY(a), centerX(b), centerY(b), paint);
		}
		if (drawing && !selected.isEmpty()) {
			int last = selected.get(selected.size() - 1);
			canvas.drawLine(centerX(last), centerY(last), fingerX, fingerY, paint);
		}
		for (int i = 0; i < 9; i++) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(hit[i] ? color : COLOR_NORMAL);
			canvas.drawCircle(centerX(i), centerY(i), radius, paint);
			if (hit[i]) {
				paint.setStyle(Paint.Style.FILL);
				canvas.drawCircle(centerX(i), centerY(i), radius / 3, paint);
			}
		}
		paint.setStyle(Paint.Style.STROKE);
	}
}
