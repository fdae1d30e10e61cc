/*
 * Fragment base that serves as its own request callback. onSuccess passes result.object to
 * onHandlerSuccess, and onFailure passes result.head.resMsg to onHandlerFailure, which toasts it
 * by default. Subclasses override these hooks.
 */
package com.nortenex.mobile.ui.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;

import com.evsarix.model.Result;
import com.evsarix.net.listener.OnCallbackListener;
import com.nortenex.mobile.GlobalApplication;
import com.nortenex.mobile.util.ToastShow;

/**
 * Fragment基类，作为其请求的回调，把结果交给 onHandlerSuccess / onHandlerFailure
 */
public class BaseFragment extends Fragment implements OnCallbackListener {
	/**
	 * Container view id given by the creator, e.g. R.id.main from HomeActivity.
	 */
	protected int mId;

	public BaseFragment(int id) {
		mId = id;
	}

	/**
	 * 已脱离Activity时返回Application
	 */
	public Context getActivitySafe() {
		Activity activity = getActivity();
		return activity != null ? activity : GlobalApplication.getApplication();
	}

	@Override
	public void onSuccess(Result result) {
		onHandlerSuccess(result.object);
	}

	@Override
	public void onFailure(Result result) {
		onHandlerFailure(result.head.resMsg);
	}

	protected void onHandlerSuccess(Object obj) {
	}

	protected void onHandlerFailure(Object obj) {
		ToastShow.show(getActivitySafe(), obj + "");
	}
}
