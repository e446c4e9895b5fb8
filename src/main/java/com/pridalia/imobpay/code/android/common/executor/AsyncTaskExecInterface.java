package com.pridalia.imobpay.code.android.common.executor;

import android.os.AsyncTask;

/**
 * Defines a strategy for executing an {@link android.os.AsyncTask}.
 */
public interface AsyncTaskExecInterface {
  <T> void execute(AsyncTask<T, ?, ?> task, T... args);
}
