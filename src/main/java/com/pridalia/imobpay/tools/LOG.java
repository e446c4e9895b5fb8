package com.pridalia.imobpay.tools;

/** Log lines and toasts (com.pay.tool.LOG), with the switch for log lines. */
public class LOG extends com.pay.tool.LOG {

	public static void setLogdebug(boolean debug) {
		logdebug = debug;
	}
}
