/*
 * Callback that reports one success or failure flag to its caller.
 */
package com.wn518.wnshangcheng.callback;

/**
 * 返回结果之类的
 */

public interface BoolResultCallback {
    public void onResult(boolean isSuccess);
}
