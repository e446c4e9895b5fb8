// Stand-in for the card-reader SDK's QtSwiperListener: the reader's results (codes as in QtSwiperCode).
package com.pridalia.iacquier.sdk.cswiper;

public interface QtSwiperListener {
	/** deviceType: the reader's type (0 = not reported); value: card info, IC data, card type, serial, ksn or card number by code */
	void onswiperResult(int code, String msg, int deviceType, String value);

	void onWriteResult(int code, String msg, int result, byte[] script, byte[] outData);

	void ondownloadResult(int code, String msg, int index, boolean ok);
}
