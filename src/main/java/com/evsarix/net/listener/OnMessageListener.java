package com.evsarix.net.listener;

import com.evsarix.model.Result;

/**
 * Socket接传递数据监听的接口
 */
public interface OnMessageListener {

	/**
	 * GPS服务器向前台发送消息
	 */
	public void onReceived(Result result);
}
