/*
 * Builds a signature pad in code: a white drawing view over a bar that holds the description and
 * time stacked beside two clickable texts. Touches add to one Path, which the pad draws on screen
 * and SaveAsBitmap paints onto a fresh white bitmap. Locking stops new strokes; clearSign empties
 * the path and lifts the lock, but only setSigned resets the signed flag.
 */
package com.pay.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pay.tool.MResource;

/**
 * 手写签名板：上方手指书写区，下方说明、时间与左右两个按钮（如“清除”“确认”）
 */
public class FingerPaintView extends LinearLayout {

	public interface FingerPaintClickListener {
		void onClick(View v);
	}

	private final Path path = new Path();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final View pad;
	private final TextView tv_desc, tv_time, tv_left, tv_right;
	/**
	 * Set by the first move or lift of a stroke, and kept until setSigned changes it.
	 */
	private boolean signed;
	private boolean locked;

	public FingerPaintView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(6);
		pad = new View(context) {
			@Override
			protected void onDraw(Canvas canvas) {
				canvas.drawPath(path, paint);
			}

			@Override
			public boolean onTouchEvent(MotionEvent event) {
				return touch(event);
			}
		};
		// Ids are looked up by name in the app's resources; a name the app does not define gives
		// id 0.
		pad.setId(MResource.getIdByName(context, "id", "finger_view"));
		pad.setBackgroundColor(Color.WHITE);
		// Height 0 with weight 1 gives the pad all the height the bar leaves.
		addView(pad, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		LinearLayout bar = new LinearLayout(context);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		LinearLayout info = new LinearLayout(context); // the description over the time, beside the buttons
		info.setOrientation(VERTICAL);
		bar.addView(info, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		tv_desc = text(info, "finger_tv_desc", 0);
		tv_time = text(info, "tv_time", 0);
		tv_left = text(bar, "tv_clear", 0);
		tv_right = text(bar, "tv_ok", 0);
		addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Weight 0, the only value passed, makes the text as wide as its content; any other weight
	 * would share the row's spare width.
	 */
	private TextView text(LinearLayout bar, String id, int weight) {
		TextView tv = new TextView(getContext());
		tv.setId(MResource.getIdByName(getContext(), "id", id));
		tv.setPadding(16, 16, 16, 16);
		bar.addView(tv, new LayoutParams(weight == 0 ? LayoutParams.WRAP_CONTENT : 0, LayoutParams.WRAP_CONTENT, weight));
		return tv;
	}

	private boolean touch(MotionEvent event) {
		// Returning false on the down event means no later events of that gesture reach this view.
		if (locked) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			path.moveTo(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_MOVE:
		// Lifting also extends the line, so a tap with no movement still marks the pad as signed.
		case MotionEvent.ACTION_UP:
			path.lineTo(event.getX(), event.getY());
			signed = true;
			break;
		default:
			break;
		}
		pad.invalidate();
		return true;
	}

	/** 签名说明、时间、左按钮、右按钮的文字 */
	public void setMenuText(String desc, String time, String left, String right) {
		tv_desc.setText(desc);
		tv_time.setText(time);
		tv_left.setText(left);
		tv_right.setText(right);
	}

	public void SetLeftClick(final FingerPaintClickListener l) {
		tv_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				l.onClick(v);
			}
		});
	}

	public void SetRightClick(final FingerPaintClickListener l) {
		tv_right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				l.onClick(v);
			}
		});
	}

	public boolean isSigned() {
		return signed;
	}

	public void setSigned(boolean signed) {
		this.signed = signed;
	}

	public void clearSign() {
		path.reset();
		locked = false;
		pad.invalidate();
	}

	/** 锁定后不再接受书写 */
	public void setlockSignature(boolean lock) {
		locked = lock;
	}

	/** 书写区的图像（白底黑字） */
	public Bitmap SaveAsBitmap() {
		// At least 1 by 1, since createBitmap fails on a zero size, as before the pad is laid out.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(pad.getWidth(), 1), Math.max(pad.getHeight(), 1), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		canvas.drawPath(path, paint);
		return bitmap;
	}
}
