package com.pridalia.imobpay.tools;

/** Facts about the phone: com.pay.tool.PhoneinfoUtils under the app's name. */
public class PhoneinfoUtils extends com.pay.tool.PhoneinfoUtils {
}
