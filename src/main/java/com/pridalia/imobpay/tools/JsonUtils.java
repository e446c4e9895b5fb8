package com.pridalia.imobpay.tools;

/** JSON helpers: com.pay.tool.JsonUtils under the app's name. */
public class JsonUtils extends com.pay.tool.JsonUtils {
}
