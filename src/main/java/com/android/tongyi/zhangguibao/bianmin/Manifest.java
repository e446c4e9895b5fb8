/*
 * Holds the custom permission string for the JPush message permission, nested under a permission
 * class.
 */
package com.android.tongyi.zhangguibao.bianmin;

public final class Manifest {
    public Manifest() {
    }

    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.android.tongyi.zhangguibao.bianmin.permission.JPUSH_MESSAGE";

        public permission() {
        }
    }
}
