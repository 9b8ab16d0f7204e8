/*
 * Stand-in for com.tencent.tauth.IUiListener of the QQ sign-in SDK: the callbacks of a login or
 * an API call.
 */
package com.tencent.tauth;

public interface IUiListener {
	void onCancel();

	void onComplete(Object response);

	void onError(UiError error);
}
