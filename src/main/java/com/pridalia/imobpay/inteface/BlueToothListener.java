package com.pridalia.imobpay.inteface;

/**
 * 与 com.pay.interfac.BlueToothListener 同一回调
 */
public interface BlueToothListener extends com.pay.interfac.BlueToothListener {
}
