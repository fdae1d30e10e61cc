/*
 * Sends a call message through a CallCenterWorker built from the given context. Once onCalling
 * returns, it asks JocApplication to request the server phone number with the same context.
 */
package com.evsarix.model.resources;

import android.content.Context;

import com.evsarix.common.JocApplication;
import com.evsarix.net.listener.OnCallbackListener;
import com.evsarix.net.tcp.CallCenterWorker;

/**
 * 行车助手 呼叫中心帮助类
 * 
 */
public class CallCenterHelper {

	private static final String TAG = CallCenterHelper.class.getSimpleName();

	private CallCenterWorker mCallCenterWorker;
	private Context mContext;

	public CallCenterHelper(Context context) {
		mContext = context;

		mCallCenterWorker = new CallCenterWorker(context);
	}

	/**
	 * 发送拨打电话类型报文
	 * 
	 * @param type
	 *            拨打方
	 * @param callNumber
	 *            被叫电话
	 */
	public void onCalling(final int type, final String callNumber,final OnCallbackListener callbackListener) {
		
		mCallCenterWorker.onCalling(type, callNumber, callbackListener);
		
		JocApplication.requestServerPhoneNumber(mContext);
	}
}
