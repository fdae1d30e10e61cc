/*
 * Runs one Hessian remote call: onExecutor makes a proxy for the subclass's interface and URL,
 * passes it to onHessianComplete inside mResult, and then reports success or failure by resCode.
 * If isAutoCycle is true, a thread started after the first success keeps calling onHessianComplete
 * with that proxy until onCancelHessian stops it.
 */
package com.evsarix.net.hessian;

import com.caucho.hessian.client.HessianProxyFactory;
import com.evsarix.model.Result;
import com.evsarix.net.listener.BaseCallback;
import com.evsarix.net.listener.OnCallbackListener;

import java.net.MalformedURLException;

public abstract class BaseHessian extends BaseCallback {

	private AutoCycleThread mAutoCycleThread;// 自动执行线程

	private HessianProxyFactory		mHessianFactory;
	private Object					mHessianObject;
	private boolean					isStop				= false;		// 是否结束当前活动，为自动刷新使用
	private int						iAutoCycleTime		= 2;			// 自动刷新时间
	/**
	 * With both interval values at 2, the check in the loop finds 2 < 2 false, so the refresh runs
	 * every 2 seconds and never grows.
	 */
	private int						iAutoCycleMaxTime	= 2;			// 自动刷新的最大时间

	public abstract boolean isAutoCycle();// 是否支持定时执行

	public abstract Result onHessianComplete(Result result);// 执行的结果

	public abstract String getUrl();// HessianUrl地址

	public abstract Class<?> getKlass();// hession接口

	public abstract void onStateChanged(int state);// 监听Http状态

	public BaseHessian(OnCallbackListener callbackListener) {
		super(callbackListener);
	}

	private void initHessianProxyFactory() {
		mHessianFactory = new HessianProxyFactory();
		// Overloading lets the proxy tell same-named remote methods apart by their argument types;
		// replies are asked for in Hessian 1 form.
		mHessianFactory.setOverloadEnabled(true);
		mHessianFactory.setHessian2Reply(false);
		if (isAutoCycle()) {
			mAutoCycleThread = new AutoCycleThread();
		}
	}

	/**
	 * Order matters: onStateChanged(0) runs only once the remote call has answered, so a bad URL
	 * or an unreachable service throws out of here before the state callback runs.
	 */
	protected void onExecutor() throws MalformedURLException {
		initHessianProxyFactory();
		mHessianObject = mHessianFactory.create(getKlass(), getUrl());
		mResult.object = mHessianObject;
		// The value returned here is dropped, so the subclass must write its outcome, including
		// head.resCode, into the Result it is given.
		onHessianComplete(mResult);
		onStateChanged(0);// 成功连接
		if (mResult.head.resCode == 0) {
			onSuccess(mResult);
			if (isAutoCycle()) {
				// 如果是定时长连
				if (mAutoCycleThread != null) {
					mAutoCycleThread.start();
				}
			}
		} else {
			onFailure(mResult);
		}
	}

	/** 取消hession的请求 */
	public void onCancelHessian() {
		isStop = true;
		mHessianObject = null;
		mHessianFactory = null;
		if (mAutoCycleThread != null) {
			// The interrupt wakes the thread from sleep; the exception is caught and the loop then
			// sees isStop and ends.
			mAutoCycleThread.interrupt();
			mAutoCycleThread = null;
		}
	}

	/** Hession定时执行定时器的线程 */
	private class AutoCycleThread extends Thread {
		@Override
		public void run() {
			while (!isStop) {
				try {
					sleep(iAutoCycleTime * 1000);
					if (mHessianObject != null) {
						Result result = new Result();
						result.object = mHessianObject;
						result = onHessianComplete(result);
						if (result.head.resCode == 0) {
							onSuccess(result);
						}
						if (iAutoCycleTime < iAutoCycleMaxTime) {
							iAutoCycleTime += 2;// 自动刷新的时间添加2秒
						}
					}
				} catch (Exception e) {
				}
			}
		}
	}

}
