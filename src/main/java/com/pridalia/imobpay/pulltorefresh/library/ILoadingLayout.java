package com.pridalia.imobpay.pulltorefresh.library;

/**
 * The texts of the "pull to refresh" strips of a PullToRefreshBase.
 */
public interface ILoadingLayout {

	/** Shown under the strip's main text, e.g. the time of the last refresh. */
	public void setLastUpdatedLabel(CharSequence label);
}
