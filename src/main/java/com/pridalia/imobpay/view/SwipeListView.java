/*
 * Lets a row be dragged sideways by scrolling the row's own content, which reveals its last child
 * past the right edge. On ACTION_DOWN the touched row is found and any other open row is closed.
 * Once a move passes the touch slop and is more horizontal than vertical, the list takes the
 * gesture and follows the finger between 0 and the pane width. On release the row snaps open or
 * shut, and openRow remembers the one open row.
 */
package com.pridalia.imobpay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * ListView whose rows slide left to show their last child (a right pane laid out past the row's
 * right edge, e.g. a delete button). setShowDel(false) turns the sliding off.
 */
public class SwipeListView extends ListView {
	private boolean showDel = true;
	private final int touchSlop;
	private float downX, downY;
	private View touchedRow;
	private View openRow;
	private boolean swiping;

	public SwipeListView(Context context) {
		this(context, null);
	}

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setShowDel(boolean showDel) {
		this.showDel = showDel;
		if (!showDel) {
			slide(openRow, false);
		}
	}

	/** Width of the row's right pane, 0 when the row has none. */
	private static int rightWidth(View row) {
		if (row instanceof ViewGroup && ((ViewGroup) row).getChildCount() > 1) {
			ViewGroup group = (ViewGroup) row;
			// getWidth is the laid-out width, so a row that has not been laid out yet counts as
			// having no pane.
			return group.getChildAt(group.getChildCount() - 1).getWidth();
		}
		return 0;
	}

	private void slide(View row, boolean open) {
		if (row == null) {
			return;
		}
		// Scrolling the row by the pane width shifts its content left by exactly that much.
		row.scrollTo(open ? rightWidth(row) : 0, 0);
		if (open) {
			openRow = row;
		} else if (row == openRow) {
			openRow = null;
		}
	}

	/** True once a horizontal drag on a row with a right pane starts. */
	private boolean startsSwipe(MotionEvent ev) {
		float dx = ev.getX() - downX, dy = ev.getY() - downY;
		return showDel && touchedRow != null && rightWidth(touchedRow) > 0
				&& Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			swiping = false;
			int position = pointToPosition((int) downX, (int) downY);
			// Subtracting the first visible position turns the adapter position into an index
			// among the on-screen children.
			touchedRow = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
			if (openRow != null && openRow != touchedRow) {
				slide(openRow, false);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (!swiping && startsSwipe(ev)) {
				swiping = true;
				return true;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!swiping && ev.getActionMasked() == MotionEvent.ACTION_MOVE && startsSwipe(ev)) {
			swiping = true;
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			// The cancel event makes ListView drop its press and click state before this class
			// takes over the gesture.
			super.onTouchEvent(cancel);
			cancel.recycle();
		}
		if (!swiping) {
			return super.onTouchEvent(ev);
		}
		int width = rightWidth(touchedRow);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			// Dragging an open row starts from the pane width. With width 120, an open row moved
			// 30px left gives 150, clamped to 120; moved 50px right it gives 70.
			int start = touchedRow == openRow ? width : 0;
			int x = (int) (start + downX - ev.getX());
			touchedRow.scrollTo(Math.max(0, Math.min(width, x)), 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Snaps open only past half the pane: with width 120, scrollX 61 opens and 60 closes.
			slide(touchedRow, touchedRow.getScrollX() > width / 2);
			swiping = false;
			break;
		}
		return true;
	}
}
