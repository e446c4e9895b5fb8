package com.pridalia.imobpay.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

/**
 * ListView in which a leftward swipe on a row pops up action buttons at the row's right end:
 * "绑定" (bind; not on the row already bound) and "删除" (delete; unless setDelButtonGone).
 * A button reports the row position to its listener.
 */
public class QQListView extends ListView {
	private final int touchSlop;
	private float downX, downY;
	private int touchedPosition = INVALID_POSITION;
	private boolean swiping;
	/** The buttons shown, and whether the touch that closed them is still going on. */
	private PopupWindow buttons;
	private boolean closing;
	private int bindPosition = -1;
	private boolean delGone;
	private QQListviewItemClickListener delListener;
	private QQListviewItemClickListener boundListener;

	public QQListView(Context context) {
		this(context, null);
	}

	public QQListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** The row of the bound card: it gets no bind button. */
	public void setBindPosition(int position) {
		bindPosition = position;
	}

	public void setDelButtonClickListener(QQListviewItemClickListener listener) {
		delListener = listener;
	}

	public void setBoundListener(QQListviewItemClickListener listener) {
		boundListener = listener;
	}

	public void setDelButtonGone() {
		delGone = true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// A touch while the buttons are up only closes them.
			if (buttons != null) {
				buttons.dismiss();
				buttons = null;
				closing = true;
				return true;
			}
			downX = ev.getX();
			downY = ev.getY();
			swiping = false;
			touchedPosition = pointToPosition((int) downX, (int) downY);
			break;
		case MotionEvent.ACTION_MOVE:
			if (isLeftSwipe(ev)) {
				swiping = true;
				return true;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	private boolean isLeftSwipe(MotionEvent ev) {
		float dx = ev.getX() - downX, dy = ev.getY() - downY;
		return touchedPosition != INVALID_POSITION && dx < -touchSlop && Math.abs(dx) > Math.abs(dy);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (closing) {
			// swallow the rest of the touch that closed the buttons
			int action = ev.getActionMasked();
			closing = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
			return true;
		}
		if (!swiping && ev.getActionMasked() == MotionEvent.ACTION_MOVE && isLeftSwipe(ev)) {
			swiping = true;
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
		}
		if (!swiping) {
			return super.onTouchEvent(ev);
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
			swiping = false;
			showButtons(touchedPosition);
		} else if (ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
			swiping = false;
		}
		return true;
	}

	private void showButtons(final int position) {
		View row = getChildAt(position - getFirstVisiblePosition());
		if (row == null) {
			return;
		}
		LinearLayout bar = new LinearLayout(getContext());
		if (boundListener != null && position != bindPosition) {
			bar.addView(button("绑定", 0xFF117FFA, boundListener, position));
		}
		if (!delGone && delListener != null) {
			bar.addView(button("删除", 0xFFE53935, delListener, position));
		}
		if (bar.getChildCount() == 0) {
			return;
		}
		bar.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		PopupWindow window = new PopupWindow(bar, ViewGroup.LayoutParams.WRAP_CONTENT, row.getHeight());
		window.setBackgroundDrawable(new ColorDrawable(0));
		window.setOutsideTouchable(true);
		window.showAsDropDown(row, row.getWidth() - bar.getMeasuredWidth(), -row.getHeight());
		// the next touch on the list closes it (see onInterceptTouchEvent), as do the buttons
		buttons = window;
	}

	private Button button(String text, int color, final QQListviewItemClickListener listener, final int position) {
		Button button = new Button(getContext());
		button.setText(text);
		button.setTextColor(0xFFFFFFFF);
		button.setBackgroundColor(color);
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (buttons != null) {
					buttons.dismiss();
					buttons = null;
				}
				listener.clickHappend(position);
			}
		});
		return button;
	}

	@Override
	protected void onDetachedFromWindow() {
		if (buttons != null) {
			buttons.dismiss();
			buttons = null;
		}
		super.onDetachedFromWindow();
	}
}
