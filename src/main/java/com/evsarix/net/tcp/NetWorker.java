/*
 * Keeps one shared network front end that drives a TcpWorker linked to two servers: one is sent
 * UTF-8 text framed by ProtocolCF, the other binary frames built by ProtocolAW. startConnectServer
 * must run before any send, login or state setter, because those methods call mTcpWorker directly.
 * Most send paths build a TimeRunnable, which registers itself with the TcpWorker under a server
 * id and data id, and post it on JocService.sHandler. If it fires, it deletes that pending data
 * and dispatches a Result with resCode -1 through the DispachManager. A static listener turns GPS
 * upload replies into alive state and CF login-verify replies into the login flag.
 */
package com.evsarix.net.tcp;

import android.location.Location;

import com.nortenex.obd.vo.VehicleInfo;
import com.evsarix.common.JocApplication;
import com.evsarix.common.JocService;
import com.evsarix.common.config.LogUtil;
import com.evsarix.common.config.MessageCenter;
import com.evsarix.common.config.NetConfigUtil;
import com.evsarix.common.util.ByteCodec;
import com.evsarix.common.util.ProtocolAW;
import com.evsarix.common.util.ProtocolCF;
import com.evsarix.common.util.ThreadPoolHelper;
import com.evsarix.model.Head;
import com.evsarix.model.Result;
import com.evsarix.net.listener.OnMessageListener;

import org.json.JSONObject;

import java.io.IOException;
import java.util.LinkedList;

/**
 * 网络模块总线控制
 *
 */
public class NetWorker {

    private static final String TAG = NetWorker.class.getSimpleName();
    /**
     * Zero-length array used only as the monitor shared by getInstance and startConnectServer.
     */
    private static byte[] SYNC = new byte[0];
    private static NetWorker mNetWorker;
    private TcpWorker mTcpWorker;
    private DispachManager mDispachManager;

    /*为了测试*/
    private boolean isTestMode = false;

    /**
     * Calls instance setters that use mTcpWorker, so these replies are expected only after
     * startConnectServer has created the worker.
     */
    private static OnMessageListener onMessageListener = new OnMessageListener() {

        @Override
        public void onReceived(Result result) {

            if (result.head.netId == MessageCenter.netId.GPS_UPLOAD_DATA) {
                NetWorker.getInstance().setAliveById(NetConfigUtil.GPS_SERVER_ID, true);
            } else if (result.head.netId == MessageCenter.netId.CF_LOGIN_SERVER_VERIFY) {
                // Only result code 0 counts as a verified login; any other code clears the CF
                // login flag.
                boolean loginSuc = (result.head.resCode == 0);
                NetWorker.getInstance().setLoginVerifyById(NetConfigUtil.CF_SERVER_ID, loginSuc);
            }
        }

    };

    static {
        // Runs at class load, so both ids are registered before the first getInstance call
        // returns.
        MessageCenter.getInstance().register(MessageCenter.netId.GPS_UPLOAD_DATA, onMessageListener);
        MessageCenter.getInstance().register(MessageCenter.netId.CF_LOGIN_SERVER_VERIFY, onMessageListener);
    }

    private NetWorker() {

    }

    /**
     * 初始化网络总线
     *
     * @return
     */
    public static NetWorker getInstance() {
        synchronized (SYNC) {
            if (mNetWorker == null) {
                mNetWorker = new NetWorker();
            }
            return mNetWorker;
        }
    }

    /**
     * 消息中心注册消息字定义消息处理器
     *
     * @param netId
     * @param onMessageListener
     */
    public void register(int netId, OnMessageListener onMessageListener) {
        MessageCenter.getInstance().register(netId, onMessageListener);
        // Starts a dispatch pass on a pool thread after registering; nothing runs when
        // startConnectServer has not yet created the DispachManager.
        ThreadPoolHelper.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (mDispachManager != null) {
                    mDispachManager.dispachMessage();
                }
            }
        });
    }

    /**
     * 消息中心取消注册消息字定义消息处理器
     * 只能取消注册消息字定义的消息处理器
     *
     * @param netId
     * @param onMessageListener
     */
    public void unregister(int netId, OnMessageListener onMessageListener) {
        MessageCenter.getInstance().unregister(netId, onMessageListener);
    }

    /**
     * 消息中心取消注册消息字定义消息处理器
     * 可以取消任意注册
     *
     * @param onMessageListener
     */
    public void unregister(OnMessageListener onMessageListener) {
        MessageCenter.getInstance().unregister(onMessageListener);
    }

    /**
     * 连接指定服务器
     */
    public void startConnectServer() {
        synchronized (SYNC) {
            LogUtil.out(TAG, "Connect Server >>>>>>>>");
            LogUtil.out(TAG, "Connect Server >>>>>>>>>>>>>>>>");
            LogUtil.out(TAG, "Connect Server >>>>>>>>>>>>>>>>>>>>>>>>");

            // closeConnectClient nulls mTcpWorker, so the check below always passes and each call
            // builds a new TcpWorker and DispachManager.
            closeConnectClient();

            if (mTcpWorker == null) {
                mTcpWorker = new TcpWorker();
                mDispachManager = new DispachManager(this);
                mTcpWorker.addServerListener(new TcpWorker.Server(NetConfigUtil.GPS_SERVER_ID, NetConfigUtil.GPS_SERVER_HOST, NetConfigUtil.GPS_SERVER_PORT));
                mTcpWorker.addServerListener(new TcpWorker.Server(NetConfigUtil.CF_SERVER_ID, NetConfigUtil.CF_SERVER_HOST, NetConfigUtil.CF_SERVER_PORT));
                mTcpWorker.addObserver(mDispachManager);
                // The GPS server is marked as needing no login verification; the CF flag is set
                // later from the login-verify reply.
                mTcpWorker.setNotLoginVerifyById(NetConfigUtil.GPS_SERVER_ID, true);
                // Servers and the observer are added before the clients are created.
                mTcpWorker.onCreateTcpClient();
            }
        }
    }

    /**
     * 关闭客户端
     */
    private void closeConnectClient() {
        if (mTcpWorker != null) {
            mTcpWorker.onCloseAllClient();
            mTcpWorker = null;
        }
    }

    /**
     * 开启已有客户端
     */
    public void openConnectClient() {
        if (mTcpWorker != null) {
            mTcpWorker.onOpenAllClient();
        }
    }

    /**
     * 关闭并重新开启所有客户端
     */
    public void resetConnectServer() {
        // Closes and reopens on a pool thread so the caller does not block; unlike
        // startConnectServer it keeps the same TcpWorker.
        ThreadPoolHelper.getInstance().execute(new Runnable() {
            @Override
            public void run() {

                if (mTcpWorker != null) {
                    mTcpWorker.onCloseAllClient();
                    mTcpWorker.onOpenAllClient();
                }
            }
        });
    }

    /**
     * 向服务器发送数据
     *
     * @param netId   协议标识
     * @param sendStr 待发送的数据
     */
    public long sendToServerCF(int netId, String sendStr) {
        // Stays -1 when UTF-8 encoding or framing throws an IOException; otherwise it becomes the
        // frame's request number.
        long dataId = -1;
        try {
            LogUtil.out(TAG, "send sendStr=: " + sendStr);
            byte[] bData = ProtocolCF.getInstance().getSendData(sendStr.getBytes("utf-8"));
            LogUtil.out(TAG, "send hex=: " + ByteCodec.byte2HexStr(bData));
            byte[] bReqCode = new byte[8];
            // The frame's request number (8 bytes at offset 32) is read as the request id; the
            // same value keys the pending timeout and is returned to the caller.
            System.arraycopy(bData, 32, bReqCode, 0, 8);
            dataId = ByteCodec.bytesToLong(bReqCode);
            // The 30-second timeout is registered before the frame is sent and carries netId, so a
            // timeout Result reports that command.
            JocService.sHandler.postDelayed(new TimeRunnable(NetConfigUtil.GPS_SERVER_ID, dataId, new Integer[]{netId}), 30 * 1000);
            mTcpWorker.onSend(NetConfigUtil.CF_SERVER_ID, bData);
        } catch (IOException e) {
            dataId = -1;
        }
        return dataId;
    }

    /**
     * 发送聊天信息
     *
     * @param op
     * @param acceptId
     * @param body
     * @return
     */
    public long sendChatInfo(int op, String acceptId, String body) {
        String header = new Head(op, acceptId).toString();
        // JSONObject.quote escapes quotes and control characters in body, and the closing brace
        // ends the object begun by the header text.
        String bodyStr = "\"Body\":" + JSONObject.quote(body) + "}";
        return sendToServerCF(op, header + bodyStr);
    }

    /**
     * 发送聊天信息
     *
     * @param uid
     * @param rpyId
     * @param body
     * @return
     */
    public long sendChatsInfo(int uid, String rpyId, String body) {
        String header = new Head(uid, rpyId).toString();
        String bodyStr = "\"Body\":" + JSONObject.quote(body) + "}";
        // uid serves both as the Head field and as the netId passed to sendToServerCF.
        return sendToServerCF(uid, header + bodyStr);
    }

    /**
     * 异步 发送数据
     *
     * @param netId
     * @param sendStr
     * @return
     */
    public long sendToServerGPS(int netId, byte[] sendStr) {
        return sendToServerGPS(netId, sendStr, 30 * 1000);
    }

    public long sendToServerGPS(int netId, byte[] sendStr, int timeout) {
        // The timeout is keyed by netId as its data id, so two pending sends with the same netId
        // share one key; the return value is always 1.
        JocService.sHandler.postDelayed(new TimeRunnable(NetConfigUtil.GPS_SERVER_ID, netId, new Integer[]{netId}), timeout);
        mTcpWorker.onSend(NetConfigUtil.GPS_SERVER_ID, sendStr);
        return 1;
    }

    public void sendToServerGPSData() {
        Location location = JocApplication.getLocation();
        // Needs a non-null location from JocApplication, since both coordinates are read without a
        // check.
        int lat = ProtocolAW.toAwGps(location.getLatitude());
        int lng = ProtocolAW.toAwGps(location.getLongitude());
        byte[] data = ProtocolAW.getDataTest(lng, lat);
        LogUtil.out(TAG, "打电话>> 经度=：" + lng + " 纬度=：" + lat);
        // Sent with no TimeRunnable, so no timeout Result is ever dispatched for this frame.
        sendToServerGPSTest(data);
    }

    /**
     * Builds the same frame as sendToServerGPSData but returns it without sending.
     */
    public byte[] getSendToServerGPSData() {
        Location location = JocApplication.getLocation();
        int lat = ProtocolAW.toAwGps(location.getLatitude());
        int lng = ProtocolAW.toAwGps(location.getLongitude());
        byte[] data = ProtocolAW.getDataTest(lng, lat);
        return data;
    }

    public long sendCtlToServerGPS(int netId, int subNetId, Object object) {
        // subNetId travels in the netId array, so a timeout Result carries it in result.object.
        JocService.sHandler.postDelayed(new TimeRunnable(NetConfigUtil.GPS_SERVER_ID, netId, new Integer[]{netId, subNetId}), 30 * 1000);

        byte[] d = new byte[6];
        // Falls back to the number "0" when there is no vehicle info; the first 6 BCD bytes fill
        // d.
        String simcard = "0";
        if (JocApplication.getVehicleInfo() != null) {
            // SIM卡号
            simcard = JocApplication.getVehicleInfo().getSimcard();
        }

        System.arraycopy(ByteCodec.phoneToBCD(simcard), 0, d, 0, 6);

        // 子命令号放在SIM卡号之前
        if (subNetId > 0) {
            // Example: subNetId 3 gives [BCD 3, six SIM bytes], 7 bytes; only the first BCD byte
            // is copied.
            byte[] alarmSettingTimes = new byte[7];
            System.arraycopy(ByteCodec.intStr2Bcd(subNetId + ""), 0, alarmSettingTimes, 0, 1);
            System.arraycopy(d, 0, alarmSettingTimes, 1, d.length);
            d = alarmSettingTimes;
        }
        // 子命令5时追加号码
        if (subNetId == 5) {
            // For subNetId 5 the 7-byte array grows to 13 by adding the first 6 BCD bytes of
            // object's string form.
            byte[] pd = new byte[13];
            byte[] proByte = ByteCodec.phoneToBCD("" + object);
            System.arraycopy(d, 0, pd, 0, d.length);
            System.arraycopy(proByte, 0, pd, d.length, 6);
            d = pd;
        }

        // When subNetId is 0 or less the payload is just the 6 SIM bytes.
        byte[] data = ProtocolAW.getInstance().getSendData(netId, d);
        mTcpWorker.onSend(NetConfigUtil.GPS_SERVER_ID, data);
        return 1;
    }

    public long sendToServerGPSTest(byte[] data) {
        mTcpWorker.onSend(NetConfigUtil.GPS_SERVER_ID, data);
        return 1;
    }

    /**
     * Package-visible accessors used by code that reads received data and the worker directly.
     */
    protected LinkedList<byte[]> getReceivedDataById(int id) {
        return mTcpWorker.getReceivedDataById(id);
    }

    protected TcpWorker getTcpWorker() {
        return mTcpWorker;
    }

    /**
     * 对指定服务器进行登录验证
     *
     * @param id
     */
    public void loginVerify(int id) {
        mTcpWorker.loginVerify(id);
    }

    public void loginGpsServer() {
        VehicleInfo vehicleInfo = JocApplication.getVehicleInfo();
        if (vehicleInfo != null) {
            loginGpsServer(vehicleInfo.getSimcard());
        } else {
            System.out.println("no vehicleInfo...");
        }
    }

    public void loginGpsServer(String phoneNO) {
        LogUtil.out(TAG, "loginGpsServer phoneNumber=: " + phoneNO);
        byte[] bric = ByteCodec.phoneToBCD(phoneNO);
        byte[] data = ProtocolAW.getInstance().getSendData(MessageCenter.netId.GPS_LOGIN_IN, bric);
        // Login uses a shorter 15-second timeout than the default 30 seconds.
        sendToServerGPS(MessageCenter.netId.GPS_LOGIN_IN, data, 15 * 1000);
    }

    /**
     * 设置是否验证成功
     *
     * @param id
     * @param verify
     */
    private void setLoginVerifyById(int id, boolean verify) {
        // Private, but reachable from the static listener because it is declared inside this
        // class.
        mTcpWorker.setLoginVerifyById(id, verify);
    }

    /**
     * 修改存活状态信息
     *
     * @param id
     * @param isAlivePassedTimeout
     */
    private void setAliveById(int id, boolean isAlivePassedTimeout) {
        mTcpWorker.setAliveById(id, isAlivePassedTimeout);
    }

    public void setTestMode(boolean isTest) {
        isTestMode = isTest;
    }

    public boolean isTestMode() {
        return isTestMode;
    }

    public TcpWorker getTCP() {
        return mTcpWorker;
    }

    /**
     * Timeout task for one pending request: built by the send methods, posted on the handler, and
     * when run it reports failure for its request.
     */
    private class TimeRunnable implements Runnable {

        public Integer serverId;
        public Integer[] netId;
        public long dataId;

        public TimeRunnable(Integer serverId, long dataId, Integer[] netId) {
            this.serverId = serverId;
            this.dataId = dataId;
            this.netId = netId;
            // Registration happens in the constructor, so building a TimeRunnable already changes
            // TcpWorker state; posting to the handler is left to the caller.
            addTimeRunnable();
        }

        private void addTimeRunnable() {
            mTcpWorker.offerTimeRunnable(serverId, dataId, this);
        }

        @Override
        public void run() {
            Result result = new Result();
            result.head.resCode = -1;
            // netId[0] is the command; an optional second entry, the subcommand from
            // sendCtlToServerGPS, goes into result.object.
            result.head.netId = netId[0];
            result.head.serverId = serverId;
            if(netId.length >= 2){
                result.object = netId[1];
            }
            // Pending data is removed before dispatch, so listeners see the timeout only after
            // cleanup.
            mTcpWorker.deleteTimeOutData(serverId, dataId, netId);
            // CF timeouts are dispatched without an id, GPS timeouts by command id; any other
            // server id is cleaned up but not dispatched.
            switch (serverId) {
                case NetConfigUtil.CF_SERVER_ID:
                    mDispachManager.dispachMessage(result);
                    break;
                case NetConfigUtil.GPS_SERVER_ID:
                    mDispachManager.dispachMessage(netId[0], result);
                    break;
                default:
                    break;
            }
        }

    }
}
