package com.pridalia.imobpay.inteface;

/**
 * 与 com.pay.interfac.CardpwdListener 同一回调
 */
public interface CardpwdListener extends com.pay.interfac.CardpwdListener {
}
