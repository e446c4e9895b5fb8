package com.pridalia.imobpay.inteface;

/** The host activity of a tab fragment, which makes the fragment's requests and hands the replies back. */
public interface FragmentListener {

	void doDataRequest(Object type);

	void doDataRequest(Object type, String params);
}
