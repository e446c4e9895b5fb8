package com.android.tongyi.zhangguibao.bianmin;

public final class BuildConfig {
    public static final boolean DEBUG = true;

    public BuildConfig() {
    }
}
