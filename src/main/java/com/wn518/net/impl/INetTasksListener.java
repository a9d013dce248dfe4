/*
 * Callback contract; onSuccess and onFailure both receive the taskType, so one listener can serve
 * several requests.
 */
package com.wn518.net.impl;

/**
 * WNHttpEngine 请求回调：开始、进度、成功（返回内容与请求标识）、失败。
 */
public interface INetTasksListener {
	void onTaskStart();

	void onLoading(long total, long loaded);

	void onSuccess(Object t, int taskType);

	void onFailure(Throwable error, String msg, int taskType);
}
