package com.pay.activity;

/**
 * 支付模块配置
 */
public class PridaliaPayConfig {
	/** 交给 PridaLiaEncode 的调试开关 */
	public static boolean DEBUG = false;
}
