/*
 * Adds a login check and a timeout to a Hessian call: makeRequest fails at once when not logged
 * in, and otherwise posts a timeout on the main handler and runs onExecutor on a pool thread.
 * onStateChanged, reached on both the answer path and the error path, removes the pending timeout.
 */
package com.evsarix.net.hessian;

import com.evsarix.common.JocApplication;
import com.evsarix.common.config.LogUtil;
import com.evsarix.common.util.ThreadPoolHelper;
import com.evsarix.net.listener.OnCallbackListener;

public abstract class HessianRequest extends BaseHessian {
    private static final String TAG = HessianRequest.class.getSimpleName();

    private static final int DEF_TIME_OUT = 30000;// 连接超时时间

    private boolean isCanceled = false;// 该请求是否已经被取消

    public HessianRequest(OnCallbackListener callbackListener) {
        super(callbackListener);
    }

    private void markCanceled() {
        isCanceled = true;
    }

    private boolean isCanceled() {
        return this.isCanceled;
    }

    /** 执行请求 */
    public void makeRequest() {
        makeRequest(JocApplication.isGpsLogin());
    }

    /** 执行请求
     * @param isLogin 是否登陆成功 */
    public void makeRequest(boolean isLogin) {
        makeRequest(isLogin, DEF_TIME_OUT);
    }

    /** 执行请求
     * @param isLogin 是否登陆成功
     * @param timeOut 请求超时的时间 */
    public void makeRequest(boolean isLogin, int timeOut) {
        LogUtil.out(TAG, "isGpsLogin = " + isLogin);
        if (!isLogin) {
            // No network work happens here; the listener gets resCode 99999 on the main thread.
            mResult.head.resCode = 99999;
            mResult.head.resMsg = "用户未登陆";
            this.onFailure(mResult);
        } else {
            // The timeout is posted on the main thread and is removed only by onStateChanged,
            // which onExecutor calls once the service has answered.
            sHandler.postDelayed(mTimeOutRunnable, timeOut);
            ThreadPoolHelper.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        onExecutor();
                    } catch (Exception e) {
                        // State -1 goes through the override below, so a failed call also removes
                        // the pending timeout before reporting its own failure.
                        onStateChanged(-1);
                        mResult.head.resCode = -1;
                        mResult.head.resMsg = "连接失败，请检查网络";
                        onFailure(mResult);
                    }
                }
            });
        }
    }

    @Override
    public void onStateChanged(int state) {
        // The state value is ignored: both 0 from onExecutor and -1 from the error path just
        // cancel the timeout.
        sHandler.removeCallbacks(mTimeOutRunnable);
    }

    private Runnable mTimeOutRunnable = new Runnable() {
        @Override
        public void run() {
            // Fires only if onStateChanged has not run within the timeout, and reports whatever
            // mResult holds at that moment.
            markCanceled(); // 标记该请求已经被取消
            HessianRequest.this.onFailure(mResult);
        }
    };
}
