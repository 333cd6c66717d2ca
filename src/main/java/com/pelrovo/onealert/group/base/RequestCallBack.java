/*
 * Callback for view-model requests: success result, failure message, then completion.
 */
package com.pelrovo.onealert.group.base;

/**
 * Viewmodel所发起的请求回调
 *
 */
public interface RequestCallBack<T> {

	void onSuccess(T t);

	void onFailure(String data);

	void onFinish();

}
