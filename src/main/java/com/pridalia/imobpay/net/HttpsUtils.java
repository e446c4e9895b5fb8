package com.pridalia.imobpay.net;

/** Posts requests to the payment server: com.pay.net.HttpsUtils under the app's name. */
public class HttpsUtils extends com.pay.net.HttpsUtils {
}
