/*
 * Runs the app's long-lived background work as a started service: onCreate opens the TCP
 * connection, starts the GPS worker and the heartbeat, and subscribes one listener to the GPS
 * login and alarm net ids. The listener reads result.head.netId and turns each incoming Result
 * into a flag change or a DialogAct alarm screen. onDestroy undoes these steps: it stops the GPS
 * worker, unsubscribes the listener, unregisters the network-state receiver and interrupts the
 * heartbeat. onBind returns null, so the service is started, for example by BootReceiver, rather
 * than bound.
 */
package com.evsarix.common;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.evsarix.common.config.LogUtil;
import com.evsarix.common.config.MessageCenter;
import com.evsarix.common.util.DialogAct;
import com.evsarix.common.util.DroidTools;
import com.evsarix.common.util.NetStateListen;
import com.evsarix.model.Result;
import com.evsarix.model.resources.NetHelper;
import com.evsarix.net.listener.OnMessageListener;
import com.evsarix.net.tcp.Beat;
import com.evsarix.net.tcp.GpsWorker;
import com.evsarix.net.tcp.NetWorker;

/**
 *  <p>
 * ( 提供业务相关后台线程服务) 
 *         
*/
public class JocService extends Service
{
    private static final String TAG = JocService.class.getSimpleName();

    private GpsWorker mGpsWorker;// 云捷GPS 线程 。
    /**
     * Shared by every instance and bound to the main looper, so anything posted through it runs on
     * the UI thread.
     */
    public static final Handler sHandler = new Handler(Looper.getMainLooper());
    private NetStateListen mNetStateListen;
    private Beat mBeat;// 心跳线程 ， 

    /**
     * One listener serves every subscribed id. It reads mContext, which onCreate sets before any
     * registration, so the dialogs have a context.
     */
    private OnMessageListener mMessageListener = new OnMessageListener()
    {

        @Override
        public void onReceived(Result result)
        {

            // The net id in the result header picks the branch; an id with no case here falls to
            // default and is ignored.
            int netId = result.head.netId;

            switch (netId)
            {
            case MessageCenter.netId.GPS_LOGIN_IN:// GPS服务登录
                // Only the TCP-login flag is cleared here, and no dialog is shown.
                JocApplication.setGpsTcpLogin(false);
                break;
            case MessageCenter.netId.GPS_LOGIN_OUT:// 账号被其他终端登录
                // The last argument holds two button labels that DialogAct.updateView splits on
                // ';'. On a TYPE_LOGOUT dialog the right button logs back in to the GPS server.
                DroidTools.showDialogAct(mContext, DialogAct.TYPE_LOGOUT, "登录提醒",
                        "\u4e91\u6377\u8f66\u535a\u58eb\u63d0\u9192\u60a8\n \t \t\u60a8\u7684\u4e91\u6377\u8f66\u535a\u58eb\u8d26\u53f7\u5728\u53e6\u4e00\u90e8\u624b\u673a\u767b\u5f55\uff0c\u6b64\u8d26\u53f7\u5fc5\u987b\u9000\u51fa\u767b\u5f55\u72b6\u6001\uff0c\u8bf7\u5c3d\u5feb\u67e5\u660e\u539f\u56e0\u3002",
                        JocApplication.getDialogLayoutId(),
                        "\u77e5\u9053\u4e86;\u91cd\u767b\u5f55");
                // Marks the GPS session as logged out until the user picks the re-login button,
                // which sets the flag back to true.
                JocApplication.setGpsLogin(false);
                break;
            case MessageCenter.netId.GPS_ALERT_FAULT:// 车辆故障报警
                // For TYPE_FAULT, TYPE_CIRCLE and TYPE_CUT, DialogAct starts an alarm sound that
                // either button pauses.
                DroidTools.showDialogAct(mContext, DialogAct.TYPE_FAULT, "故障提醒",
                        "\u4e91\u6377\u8f66\u535a\u58eb\u63d0\u9192\u60a8\n \t \t\u60a8\u7684\u7231\u8f66\u51fa\u73b0\u6545\u969c\uff0c\u8bf7\u5c3d\u5feb\u8054\u7cfb4S\u5e97\u68c0\u67e5\u3002",
                        JocApplication.getDialogLayoutId(),
                        "\u77e5\u9053\u4e86;4 S \u5e97");
                break;
            case MessageCenter.netId.GPS_ALERT_CIRCLE:// 车辆离开设置范围
                // Here the right button does not close the dialog. DialogAct replaces the text
                // with a call-110 prompt and dials only on a second right press.
                DroidTools.showDialogAct(mContext, DialogAct.TYPE_CIRCLE, "安全提醒",
                        "\u4e91\u6377\u8f66\u535a\u58eb\u63d0\u9192\u60a8\n \t \t\u8bf7\u6ce8\u610f\u60a8\u7684\u7231\u8f66\u5df2\u9a76\u51fa\u5b89\u5168\u56f4\u680f\u8303\u56f4\u3002",
                        JocApplication.getDialogLayoutId(),
                        "\u77e5\u9053\u4e86; 1 1 0 ");
                break;
            case MessageCenter.netId.GPS_ALERT_CUT:// 设备主电断电报警
                DroidTools.showDialogAct(mContext, DialogAct.TYPE_CUT, "安全提醒",
                        "\u4e91\u6377\u8f66\u535a\u58eb\u63d0\u9192\u60a8\n \t \t\u60a8\u7684\u8bbe\u5907\u53d1\u751f\u65ad\u7535\u62a5\u8b66\uff0c\u8bf7\u8054\u7cfb\u5ba2\u6237\uff0c\u4e86\u89e3\u8be6\u7ec6\u60c5\u51b5\u3002",
                        JocApplication.getDialogLayoutId(),
                        "\u77e5\u9053\u4e86;4 S \u5e97");
                break;
            default:
                break;

            }
        }
    };

    @Override
    public void onCreate()
    {
        super.onCreate();

        mContext = this;

        long curMS = System.currentTimeMillis();

        LogUtil.out(TAG, "JocService onCreate().......");

        // The connection is started before the listeners are registered and before the GPS worker
        // and heartbeat run.
        NetWorker.getInstance().startConnectServer();

        // 启动GPS 服务
        mGpsWorker = new GpsWorker(getApplicationContext());
        mGpsWorker.startWorke();

        // ###注册代码
        NetWorker.getInstance().register(MessageCenter.netId.GPS_LOGIN_IN, mMessageListener);

        // ### 注册报警信息
        NetHelper.getInstance().register(MessageCenter.netId.GPS_LOGIN_OUT, mMessageListener);
        NetHelper.getInstance().register(MessageCenter.netId.GPS_ALERT_FAULT, mMessageListener);
        NetHelper.getInstance().register(MessageCenter.netId.GPS_ALERT_CIRCLE, mMessageListener);
        NetHelper.getInstance().register(MessageCenter.netId.GPS_ALERT_CUT, mMessageListener);

        mNetStateListen = new NetStateListen(this);

        // The heartbeat runs as its own thread from here until onDestroy interrupts it.
        mBeat = new Beat();
        mBeat.start();

        LogUtil.out(TAG, "JocService onCreate().......MS=: "
                + (System.currentTimeMillis() - curMS));
    }

    private Context mContext;

    @Override
    public void onStart(Intent intent, int startId)
    {
        super.onStart(intent, startId);

        LogUtil.out(TAG, "JocService onStart().......");

    }

    /**
     * Null means no client can bind, so the service only runs through startService.
     */
    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        LogUtil.out(TAG, "JocService onDestroy().......");

        // 关闭GPS服务
        mGpsWorker.stopWorke();
        mGpsWorker = null;

        // ###反注册GPS服务代码
        NetHelper.getInstance().unregister(MessageCenter.netId.GPS_LOGIN_IN, mMessageListener);

        NetHelper.getInstance().unregister(MessageCenter.netId.GPS_LOGIN_OUT, mMessageListener);
        NetHelper.getInstance().unregister(MessageCenter.netId.GPS_ALERT_FAULT, mMessageListener);
        NetHelper.getInstance().unregister(MessageCenter.netId.GPS_ALERT_CIRCLE, mMessageListener);
        NetHelper.getInstance().unregister(MessageCenter.netId.GPS_ALERT_CUT, mMessageListener);

        // Unregisters the network-state listener created in onCreate.
        mNetStateListen.unregisterReceiver();

        if (mBeat != null)
        {
            mBeat.interrupt();
            mBeat = null;
        }

    }

    private void startDialog()
    {
    }
}
