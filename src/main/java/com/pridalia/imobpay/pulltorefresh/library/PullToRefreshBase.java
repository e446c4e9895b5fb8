package com.pridalia.imobpay.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A vertical LinearLayout holding a scrolling view (getRefreshableView) between two strips.
 * Pulling down at the top of the content (PULL_FROM_START) or up at its end (PULL_FROM_END) opens
 * a strip; letting go once it is fully open starts a refresh: the strip shows "正在加载..." and
 * the OnRefreshListener is called. The app ends it with onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** The directions a refresh may be pulled from. */
	public static enum Mode {
		PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean permitsPullFromStart() {
			return this != PULL_FROM_END;
		}

		boolean permitsPullFromEnd() {
			return this != PULL_FROM_START;
		}
	}

	public static interface OnRefreshListener<V extends View> {
		public void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public static interface OnLastItemVisibleListener {
		public void onLastItemVisible();
	}

	private static final float FRICTION = 2f;

	private final T mRefreshableView;
	private final LoadingStrip mHeader;
	private final LoadingStrip mFooter;
	private final int mTouchSlop;
	private final int mStripHeight;
	private Mode mMode = Mode.PULL_FROM_START;
	private Mode mCurrentMode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> mOnRefreshListener;
	private boolean mRefreshing;
	private boolean mPulling;
	private Mode mPullMode;
	private float mDownY;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mStripHeight = (int) (56 * context.getResources().getDisplayMetrics().density);
		mHeader = new LoadingStrip(context);
		mFooter = new LoadingStrip(context);
		mRefreshableView = createRefreshableView(context, attrs);
		// it was built from this view's XML attributes: visibility and padding stay out here
		mRefreshableView.setVisibility(VISIBLE);
		mRefreshableView.setPadding(0, 0, 0, 0);
		addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	/** Builds the view that scrolls inside. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Whether the content is scrolled to its start, so a pull down opens the header. */
	protected abstract boolean isReadyForPullStart();

	/** Whether the content is scrolled to its end, so a pull up opens the footer. */
	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	/** The direction of the refresh going on or last done (never BOTH). */
	public final Mode getCurrentMode() {
		return mCurrentMode;
	}

	public final Mode getMode() {
		return mMode;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
		if (!mRefreshing) {
			mCurrentMode = mode == Mode.BOTH ? Mode.PULL_FROM_START : mode;
		}
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	/** Sets the texts of both strips. */
	public final ILoadingLayout getLoadingLayoutProxy() {
		return new ILoadingLayout() {
			@Override
			public void setLastUpdatedLabel(CharSequence label) {
				mHeader.setLastUpdatedLabel(label);
				mFooter.setLastUpdatedLabel(label);
			}
		};
	}

	public final boolean isRefreshing() {
		return mRefreshing;
	}

	/**
	 * Starts a refresh from the code, in the current mode's direction: the strip opens and the
	 * listener (if one is set) is called. doScroll is accepted for the library's signature; the
	 * strip opens at once either way.
	 */
	public final void setRefreshing(boolean doScroll) {
		if (!mRefreshing) {
			startRefreshing();
		}
	}

	/** Ends the refresh and closes the strip. */
	public final void onRefreshComplete() {
		mRefreshing = false;
		mHeader.close();
		mFooter.close();
	}

	private LoadingStrip strip(Mode mode) {
		return mode == Mode.PULL_FROM_END ? mFooter : mHeader;
	}

	private void startRefreshing() {
		mRefreshing = true;
		strip(mCurrentMode).open(mStripHeight, "正在加载...");
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mRefreshing) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mPulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - mDownY;
			if (dy > mTouchSlop && mMode.permitsPullFromStart() && isReadyForPullStart()) {
				mPullMode = Mode.PULL_FROM_START;
			} else if (dy < -mTouchSlop && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
				mPullMode = Mode.PULL_FROM_END;
			} else {
				break;
			}
			mPulling = true;
			mDownY = ev.getY();
			return true;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mPulling) {
			return false;
		}
		boolean fromStart = mPullMode == Mode.PULL_FROM_START;
		float moved = (ev.getY() - mDownY) * (fromStart ? 1 : -1);
		int distance = (int) Math.max(0, moved / FRICTION);
		boolean ready = distance >= mStripHeight;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			strip(mPullMode).open(distance, fromStart ? (ready ? "松开刷新" : "下拉刷新")
					: (ready ? "松开加载更多" : "上拉加载更多"));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mPulling = false;
			strip(mPullMode).close();
			if (ready && ev.getActionMasked() == MotionEvent.ACTION_UP) {
				mCurrentMode = mPullMode;
				startRefreshing();
			}
			break;
		}
		return true;
	}

	/** A strip above or below the content: a main text and the last-updated label. */
	private static class LoadingStrip extends LinearLayout {
		private final TextView mText;
		private final TextView mLabel;

		LoadingStrip(Context context) {
			super(context);
			setOrientation(VERTICAL);
			setGravity(Gravity.CENTER);
			mText = new TextView(context);
			mText.setTextColor(0xFF666666);
			mLabel = new TextView(context);
			mLabel.setTextColor(0xFF999999);
			mLabel.setTextSize(12);
			mLabel.setVisibility(GONE);
			addView(mText);
			addView(mLabel);
		}

		void setLastUpdatedLabel(CharSequence label) {
			mLabel.setText(label == null ? "" : "最后更新: " + label);
			mLabel.setVisibility(label == null || label.length() == 0 ? GONE : VISIBLE);
		}

		void open(int height, CharSequence text) {
			mText.setText(text);
			getLayoutParams().height = height;
			requestLayout();
		}

		void close() {
			getLayoutParams().height = 0;
			requestLayout();
		}
	}
}
