/*
 * Holds two public string constants, a WeiXin app id and key.
 */
package com.talvedex.api.utils;

public class WeiXinData {
public static final String weixinId = "YOUR_WEIXIN_APP_ID";//下面微信自己需要的id
public static final String weixinAppKey = "YOUR_WEIXIN_APP_KEY";
}
