package com.evsarix.net.listener;

import com.evsarix.model.Result;

/** 基础通信服务器各种状态回调的接口 */
public interface OnCallbackListener {

	/** 请求完成 */
	public void onSuccess(Result result);

	/** 请求失败 */
	public void onFailure(Result result);
}
