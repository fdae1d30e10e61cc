/*
 * Moves request results onto the Android main thread: onSuccess and onFailure post to a single
 * static handler, so the stored listener is called on the UI thread whichever thread reports.
 */
package com.evsarix.net.listener;

import android.os.Handler;
import android.os.Looper;

import com.evsarix.common.config.LogUtil;
import com.evsarix.model.Result;

/** 服务端请求返回结果的基类 */
public class BaseCallback implements OnCallbackListener {

    /**
     * Static, so every request shares one main-looper handler; HessianRequest also uses it for its
     * timeout.
     */
    public static final Handler sHandler = new Handler(Looper.getMainLooper());
    private OnCallbackListener mCallbackListener;
    /**
     * One Result per instance, reused for every report of that instance unless a caller passes
     * another.
     */
    public Result mResult = new Result();

    /** 构造函数 */
    public BaseCallback(OnCallbackListener callbackListener) {
        mCallbackListener = callbackListener;
    }

    /** 请求成功 */
    @Override
    public void onSuccess(Result result) {
        onPostSuccess(mCallbackListener, result);
    }

    /** 请求失败 */
    @Override
    public void onFailure(Result result) {
        onPostFailure(mCallbackListener, result);
    }

    /** 请求成功 */
    protected static void onPostSuccess(final OnCallbackListener callbackListener, final Result result) {
        sHandler.post(new Runnable() {

            @Override
            public void run() {
                // A null listener makes the posted task do nothing.
                if (callbackListener != null) {
                    callbackListener.onSuccess(result);
                    LogUtil.out("tag", "info: " + result.head.resCode);
                }
            }
        });
    }

    /** 请求失败 */
    protected static void onPostFailure(final OnCallbackListener callbackListener, final Result result) {
        sHandler.post(new Runnable() {

            @Override
            public void run() {
                if (callbackListener != null) {
                    callbackListener.onFailure(result);
                    LogUtil.out("tag", "info: " + result.head.resCode);
                }
            }
        });
    }
}
