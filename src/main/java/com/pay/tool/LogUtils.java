/*
 * Passes a message on to LOG.showLog under its default tag.
 */
package com.pay.tool;

public class LogUtils {

	public static void printInfo(String msg) {
		LOG.showLog(msg);
	}
}
