/*
 * Callback that delivers a completion result as a code and a message.
 */
package com.android.tongyi.zhangguibao;

public interface WXEntryCallbackListener {
    void onCompleted(int code, String message);
}
