/*
 * Adds only a fixed serialVersionUID and can be used wherever the base type is expected.
 */
package com.pridalia.imobpay.bean;

/**
 * 与 com.pay.bean.DeviceInfo 相同
 */
public class DeviceInfo extends com.pay.bean.DeviceInfo {
	private static final long serialVersionUID = 1L;
}
