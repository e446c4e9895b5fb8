package com.pridalia.imobpay.view;

/**
 * Told which row's action button (delete or bind) was pressed.
 */
public interface QQListviewItemClickListener {
	public void clickHappend(int position);
}
