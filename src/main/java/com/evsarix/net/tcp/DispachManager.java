/*
 * Turns raw bytes received from the CF and GPS TCP servers into Result objects and hands them to
 * listeners registered with MessageCenter. When NetWorker notifies it with a server id, a
 * ThreadPoolHelper task drains that server's received chunks. Each chunk is split into frames: a
 * binary GPS framing whose command byte chooses the Result fields, or a 44-byte CF header followed
 * by a UTF-8 JSON body. Recognised frames end in dispachMessage(int, Result), which clears the
 * pending timeout for the request and calls the listeners for a key. Results that find no listener
 * are kept in a bounded queue, which dispachMessage() replays later.
 */
package com.evsarix.net.tcp;

import com.evsarix.common.config.LogUtil;
import com.evsarix.common.config.MessageCenter;
import com.evsarix.common.config.NetConfigUtil;
import com.evsarix.common.util.ByteCodec;
import com.evsarix.common.util.ProtocolAW;
import com.evsarix.common.util.ProtocolCF;
import com.evsarix.common.util.ThreadPoolHelper;
import com.evsarix.common.util.ToolsUtil;
import com.evsarix.model.Result;
import com.evsarix.model.resources.Navigation;
import com.evsarix.net.listener.OnMessageListener;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

public class DispachManager implements Observer {

    private final static String TAG = DispachManager.class.getSimpleName();
    /**
     * Holds results that found no listener when dispatched, oldest first; dispachMessage(int,
     * Result) caps its size and dispachMessage() replays it.
     */
    private LinkedList<Result> mReceiveLinkedList = new LinkedList<Result>();
    /**
     * Supplies the per-server received-data queues and the TCP worker whose timeout entries are
     * cleared on every dispatch.
     */
    private NetWorker mNetWorker;

    public DispachManager(final NetWorker ns) {
        mNetWorker = ns;
    }

    @Override
    public void update(Observable observable, final Object data) {

        // Parsing runs on a ThreadPoolHelper thread rather than on the thread that sent the
        // notification.
        ThreadPoolHelper.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                // data must be the Integer id of the server whose queue gained data; any other
                // type fails this cast inside the task.
                int serverId = (Integer)data;
                LinkedList<byte[]> rev_data_list = mNetWorker.getReceivedDataById(serverId);
                int rev_index = 0;
                int rev_size = 0;
                switch(serverId)
                {
                    case NetConfigUtil.CF_SERVER_ID:
                        // The size is read once, so only chunks present when the task starts are
                        // polled; chunks added meanwhile stay in the queue.
                        rev_size = rev_data_list.size();
                        for (rev_index = 0; rev_index < rev_size; rev_index++) {
                            handleMessageCF(rev_data_list.poll());
                        }
                        break;

                    case NetConfigUtil.GPS_SERVER_ID:
                        rev_size = rev_data_list.size();
                        for(rev_index = 0; rev_index < rev_size; rev_index++)
                        {
                            handleMessageGPS(rev_data_list.poll());
                        }
                        break;

                    // Ids other than CF and GPS leave their queue untouched.
                    default:
                        break;
                }
            }
        });

    }

    /**
     * 处理协议
     *
     * @param revData
     */
    public void handleMessageGPS(byte[] revData) {
        // Splits a buffer that may hold several back-to-back GPS frames: bytes 0-1 are the header,
        // byte 2 the command, bytes 3-4 a declared length, and the frame is taken as that length
        // plus 5 bytes. After a frame is dispatched, the rest of the buffer is parsed by a
        // recursive call. A buffer under 10 bytes, a bad header or a frame longer than what is
        // left drops the remainder, and nothing is kept for the next chunk.
        try {

            int revDataLen = revData.length;

            // 最短10个字节 头2 + 报文类型 + 报文体长度 + 报文体 + 尾2字节
            if (revDataLen >= 10) {
                byte bPkgHead1 = revData[0];
                byte bPkgHead2 = revData[1];
                // Any bytes after a bad header are dropped with it, since no scan for the next
                // header is done.
                if (bPkgHead1 != ProtocolAW.PKG_HEAD_1 || bPkgHead2 != ProtocolAW.PKG_HEAD_2) {
                    return;
                }

                int cmd = ByteCodec.bytesToInt1B(revData[2]);

                byte[] bPkgLen = new byte[2];
                System.arraycopy(revData, 3, bPkgLen, 0, 2);
                int pkgLen = ByteCodec.bytesToInt2B(bPkgLen);

                //头尾长度总和为5
                pkgLen = pkgLen + 3 + 2;

                // Example: a declared length of 20 gives a 25-byte frame; a 40-byte buffer then
                // dispatches bytes 0-24 and recurses on the last 15.
                if (revDataLen >= pkgLen) {
                    // Only the frame is copied, so the offsets used by dispachMessageGPSByCMD
                    // count from its start.
                    byte[] bGps = new byte[pkgLen];
                    System.arraycopy(revData, 0, bGps, 0, pkgLen);
                    LogUtil.out(TAG, "received GPS hex=: " + ByteCodec.byte2HexStr(bGps));
                    // GBK is also the charset used later for text fields; an unsupported-encoding
                    // error ends parsing of this whole buffer.
                    LogUtil.out(TAG, "received GPS=: " + new String(bGps, "gbk"));
                    dispachMessageGPSByCMD(cmd, bGps);

                    int nextRevDataLen = (revDataLen - pkgLen);
                    if (nextRevDataLen > 0) {
                        byte[] nextRevData = new byte[nextRevDataLen];
                        System.arraycopy(revData, pkgLen, nextRevData, 0, nextRevDataLen);
                        handleMessageGPS(nextRevData);
                    }
                }
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one Result per GPS frame, always tagged with the GPS server id, and fills netId,
     * reqCode, resCode and object from fixed offsets according to the command before passing it on
     * under a listener key. Unknown commands produce nothing. Each case catches its own
     * exceptions, so a frame too short for its offsets is skipped.
     */
    private void dispachMessageGPSByCMD(int cmd, byte[] data) {
        Result result = new Result();
        result.head.serverId = NetConfigUtil.GPS_SERVER_ID;
        switch (cmd) {
            case MessageCenter.netId.GPS_RESPOSE:
                try {
                    // For responses, the byte at offset 6 names the request being answered and
                    // also becomes reqCode, so the timeout queued for that request can be matched
                    // and removed.
                    int cmd_second = data[6] & 0xFF;
                    result.head.reqCode = cmd_second;

                    switch (cmd_second) {
                        case MessageCenter.netId.GPS_UPLOAD_DATA:
                            result.head.netId = cmd_second;
                            result.head.resCode = 0;
                            dispachMessage(cmd_second, result);
                            break;
                        case MessageCenter.netId.GPS_CALL_CENTER:
                            int subCmd = data[7] & 0xFF;
                            // Only the listed call types are forwarded; any other byte at offset 7
                            // drops the frame without notifying anyone.
                            if (subCmd == MessageCenter.netId.GPS_CALL_TYPE_NAVI ||
                                    subCmd == MessageCenter.netId.GPS_CALL_TYPE_TICKET ||
                                    subCmd == MessageCenter.netId.GPS_CALL_TYPE_HOTEL ||
                                    subCmd == MessageCenter.netId.GPS_CALL_TYPE_FOOD ||
                                    subCmd == MessageCenter.netId.GPS_CALL_TYPE_TRAFFIC ||
                                    subCmd == MessageCenter.netId.GPS_CALL_TYPE_UPKEEP ||
                                    subCmd == MessageCenter.netId.GPS_CALL_TYPE_DRIVE ||
                                    subCmd == MessageCenter.netId.GPS_CALL_TYPE_REPAIR ||
                                    subCmd == MessageCenter.netId.GPS_CALL_TYPE_RESCUE) {
                                result.head.netId = cmd_second;
                                result.object = subCmd;
                                result.head.resCode = 0;
                                dispachMessage(cmd_second, result);
                            }
                            break;

                        // Unlike call-center frames, any sub-command byte is forwarded here.
                        case MessageCenter.netId.GPS_CTL_CENTER:
                            int subCmd_1 = data[7] & 0xFF;
                            result.head.netId = cmd_second;
                            result.object = subCmd_1;
                            result.head.resCode = 0;
                            dispachMessage(cmd_second, result);
                            break;

                        case MessageCenter.netId.GPS_LOGIN_IN:
                            result.head.netId = cmd_second;
                            result.head.resCode = 0;
                            dispachMessage(cmd_second, result);
                            break;

                        default:
                            break;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case MessageCenter.netId.GPS_NAVIGATION:
                try {
                    String message_id = "";
                    // Text runs from offset 9 and leaves out 11 bytes in total, so the last 2
                    // bytes of the frame are excluded; a 40-byte frame gives 29 bytes, offsets 9
                    // to 37.
                    String gps_str = new String(data, 9, data.length - 2 - 1 - 2 - 4 - 2, "gbk");
                    // The text reads either "id;a,b,c" or "a,b,c"; with a semicolon, the part
                    // before it is the message id and the part after it holds the comma-separated
                    // fields, and any further parts are ignored.
                    String[] gps_str_arr_def = gps_str.split(";");
                    String[] gps_str_arr;
                    if (gps_str_arr_def.length >= 2) {
                        message_id = gps_str_arr_def[0];
                        gps_str = gps_str_arr_def[1];
                        gps_str_arr = gps_str.split(",");
                    } else {
                        gps_str_arr = gps_str.split(",");
                    }

                    // With fewer than three fields the Result is still dispatched under cmd, but
                    // with object, netId, reqCode and resCode left at Result's defaults.
                    if (gps_str_arr.length >= 3) {
                        // The fields are passed to Navigation in reverse order: index 2, then 1,
                        // then 0.
                        result.object = new Navigation(true, gps_str_arr[2], gps_str_arr[1], gps_str_arr[0]);
                        result.head.netId = cmd;
                        // Example: "17;a,b,c" gives the message id "17", which becomes reqCode.
                        result.head.reqCode = ToolsUtil.getInt(message_id);
                        result.head.resCode = 0;
                    }
                    dispachMessage(cmd, result);

                    // The id is echoed back to the GPS server after dispatch, even when no fields
                    // were parsed; without a semicolon an empty id is sent.
                    byte[] bMsgId = message_id.getBytes("gbk");
                    bMsgId = ProtocolAW.getInstance().getSendData(MessageCenter.netId.GPS_NAVIGATION, bMsgId);
                    NetWorker.getInstance().sendToServerGPS(MessageCenter.netId.GPS_NAVIGATION, bMsgId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case MessageCenter.netId.GPS_LOGIN_OUT:
                try {
                    result.head.netId = cmd;
                    result.head.resCode = 0;
                    dispachMessage(cmd, result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case MessageCenter.netId.GPS_ALERT_FAULT:
                try {
                    result.head.netId = cmd;
                    result.head.resCode = 0;
                    dispachMessage(cmd, result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case MessageCenter.netId.GPS_ALERT_CIRCLE:
            case MessageCenter.netId.GPS_ALERT_CUT:
                try {
                    result.head.netId = cmd;
                    result.head.resCode = 0;
                    dispachMessage(cmd, result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case MessageCenter.netId.GPS_CLEAR_FAULT:
                try {
                    result.head.netId = cmd;
                    result.head.resCode = 0;
                    // The byte at offset 9 is the outcome: 0x00 maps to true and any other value
                    // to false.
                    byte bRes = data[9];
                    if (bRes == 0x00) {
                        result.object = true;
                    } else {
                        result.object = false;
                    }
                    dispachMessage(cmd, result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case MessageCenter.netId.GPS_VERIFY_CODE:
                //服务器下发的认证码
                try {
                    result.head.netId = cmd;
                    result.head.resCode = 0;
                    // This is the same slice as in the navigation case: from offset 9 up to, but
                    // not including, the final 2 bytes.
                    String verifyCode = new String(data, 9, data.length - 2 - 1 - 2 - 4 - 2, "gbk");
                    result.object = verifyCode;
                    dispachMessage(cmd, result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            default:
                break;
        }

    }

    /**
     * Splits a buffer holding back-to-back CF messages, each a 44-byte header of nine fixed-width
     * fields followed by a body whose length is in header bytes 8-11. Of the decoded fields, only
     * the magic number, body length, message type and request code are used later. After a message
     * is dispatched, the rest of the buffer is parsed by a recursive call. A wrong magic number, a
     * negative body length or a body that runs past the buffer drops the whole remainder.
     */
    public void handleMessageCF(byte[] revData) {
        byte bMagicNo[] = new byte[4];
        byte bCrcCode[] = new byte[4];
        byte bBodyLen[] = new byte[4];
        byte bVerCode[] = new byte[4];
        byte bEncript[] = new byte[4];
        byte bMsgType[] = new byte[4];
        byte bCrtTime[] = new byte[8];
        byte bReqCode[] = new byte[8];
        byte bOdrCode[] = new byte[4];
        int iMagicNo = 0;
        int iCrcCode = 0;
        int iBodyLen = 0;
        int iVerCode = 0;
        int iEncript = 0;
        int iMsgType = 0;
        long lCrtTime = 0l;
        long lReqCode = 0l;
        int iOdrCode = 0;

        int revDataLen = revData.length;

        // 最小消息长度为44字节
        if (revDataLen >= 44) {
            System.arraycopy(revData, 0, bMagicNo, 0, 4);
            System.arraycopy(revData, 4, bCrcCode, 0, 4);
            System.arraycopy(revData, 8, bBodyLen, 0, 4);
            System.arraycopy(revData, 12, bVerCode, 0, 4);
            System.arraycopy(revData, 16, bEncript, 0, 4);
            System.arraycopy(revData, 20, bMsgType, 0, 4);
            System.arraycopy(revData, 24, bCrtTime, 0, 8);
            System.arraycopy(revData, 32, bReqCode, 0, 8);
            System.arraycopy(revData, 40, bOdrCode, 0, 4);

            iMagicNo = ByteCodec.bytesToInt(bMagicNo);
            iCrcCode = ByteCodec.bytesToInt(bCrcCode);
            iBodyLen = ByteCodec.bytesToInt(bBodyLen);
            iVerCode = ByteCodec.bytesToInt(bVerCode);
            iEncript = ByteCodec.bytesToInt(bEncript);
            iMsgType = ByteCodec.bytesToInt(bMsgType);
            lCrtTime = ByteCodec.bytesToLong(bCrtTime);
            lReqCode = ByteCodec.bytesToLong(bReqCode);
            iOdrCode = ByteCodec.bytesToInt(bOdrCode);

            // 协议MagicNo默认为0
            if (iMagicNo == ProtocolCF.MAGIC_NO) {

                // Example: a 100-byte buffer with body length 30 dispatches bytes 44-73 as the
                // body and recurses on the last 26 bytes, which are fewer than 44 and so are
                // discarded.
                if (iBodyLen >= 0 && iBodyLen <= revDataLen - 44) {
                    byte[] bodyData = new byte[iBodyLen];
                    System.arraycopy(revData, 44, bodyData, 0, iBodyLen);
                    dispachMessageByMsgType(lReqCode, iMsgType, bodyData);
                    int nextRevDataLen = (revDataLen - iBodyLen - 44);
                    if (nextRevDataLen > 0) {
                        byte[] nextRevData = new byte[nextRevDataLen];
                        System.arraycopy(revData, iBodyLen + 44, nextRevData, 0, nextRevDataLen);
                        handleMessageCF(nextRevData);
                    }
                }
            }
        }
    }

    /**
     * Decodes the body as UTF-8 JSON and dispatches it by group; any parse failure, including a
     * missing Head object, drops the message with only a stack trace.
     */
    private void dispachMessageByMsgType(long reqCode, int msgType, byte[] bodyData) {
        Result result = new Result();
        try {
            selectParserForBody(result, new JSONObject(new String(bodyData, "utf-8")));
            // sendToServerCF queued the request's timeout under server 101 and its request
            // number, which the reply carries back in its header
            result.head.serverId = NetConfigUtil.GPS_SERVER_ID;
            // reqCode comes from the binary header rather than from the JSON Head.
            result.head.reqCode = reqCode;
            dispachMessage(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the Head fields into result.head; absent numeric fields become -1, and absent strings
     * become null except ResMsg, which becomes empty. Head itself is required, since getJSONObject
     * throws when it is missing. Body is kept as whatever JSON value it is, with JSON null turned
     * into Java null.
     */
    private void selectParserForBody(Result result, JSONObject object) throws IOException, JSONException {
        JSONObject head = object.getJSONObject("Head");
        result.head.netId = head.optInt("NetId", -1);
        result.head.acceptId = head.optString("AcceptId", null);
        result.head.sendTime = head.optString("SendTime", null);
        result.head.sessionId = head.optString(NetConfigUtil.SESSION_ID, null);
        result.head.nickName = head.optString("NickName", null);
        result.head.userId = head.optString("UserId", null);
        result.head.resCode = head.optInt("ResCode", -1);
        result.head.resMsg = head.optString("ResMsg", "");
        result.head.platFrom = head.optString(NetConfigUtil.PLAT_FORM, null);
        Object body = object.opt("Body");
        result.object = JSONObject.NULL.equals(body) ? null : body;
    }

    /**
     * Picks the listener key for a CF result: netId divided by 100, so netId 1203 goes to the
     * listeners of group 12. The login-verify id is the exception: it is dispatched under its full
     * value and reports true even when no listener took it.
     */
    protected boolean dispachMessage(Result result) {
        int iNetId = result.head.netId / 100;
        boolean isDispach = false;
        if (result.head.netId == MessageCenter.netId.CF_LOGIN_SERVER_VERIFY) {
            dispachMessage(result.head.netId, result);
            isDispach = true;
        } else {
            isDispach = dispachMessage(iNetId, result);
        }
        return isDispach;
    }

    protected boolean dispachMessage(int netId, Result result) {
        boolean isDispach = true;

        // The timeout for this request is cleared before listeners are looked up, so a queued
        // result no longer times out; a replay from dispachMessage() clears it a second time.
        mNetWorker.getTcpWorker().deleteTimeRunnable(result.head.serverId, result.head.reqCode, true);

        ArrayList<OnMessageListener> listener_list = MessageCenter.getInstance().getListener(netId);
        LogUtil.out(TAG, "netId: " + ByteCodec.int2HexStr(netId)
                + " resCode: " + result.head.resCode
                + " listenerList: " + listener_list);
        // With no listener, the result is queued and false is returned. The cap check runs before
        // the offer, so the queue holds at most 51 results: at 51, one is dropped and one is
        // added. A GPS login result is never queued, yet it still evicts the oldest entry when the
        // queue is over 50.
        if (listener_list == null) {
            // 队列里的数据超过50条就删除比较里面最早的数据
            if (mReceiveLinkedList.size() > 50) {
                Result resultDel = mReceiveLinkedList.poll();
                LogUtil.out(TAG, "数据被压出mReceiveLinkedList, netId=: " + ByteCodec.int2HexStr(resultDel.head.netId));
            }
            if (result.head.netId != MessageCenter.netId.GPS_LOGIN_IN) {
                mReceiveLinkedList.offer(result);
            }
            isDispach = false;
        } else {
            //通知监听器们
            for (int i = 0; i < listener_list.size(); i++) {
                // Listeners are called on this pool thread, one after another in list order.
                OnMessageListener listener = listener_list.get(i);
                listener.onReceived(result);
            }
        }
        return isDispach;
    }

    protected void dispachMessage() {
        // Replays only the results queued when the pass starts; a result that still finds no
        // listener is queued again at the end. GPS results were queued under their full netId,
        // CF results under their group, so a listener on the full netId takes it first.
        LinkedList<Result> fLinkedListData = mReceiveLinkedList;
        // fLinkedListData is the live queue, not a copy; results put back during the loop go to
        // its tail, beyond the count read here, so the loop ends.
        int fLinkedListDataSize = fLinkedListData.size();
        for (int fIndex = 0; fIndex < fLinkedListDataSize; fIndex++) {
            Result result = fLinkedListData.poll();
            if (MessageCenter.getInstance().getListener(result.head.netId) != null) {
                dispachMessage(result.head.netId, result);
            } else {
                dispachMessage(result);
            }
        }
    }

}
