/*
 * Builds byte packets for a framed binary protocol. A packet holds two head bytes, a command byte,
 * a length, bytes of the BCD-encoded phone number, a body, an XOR checksum and a tail byte.
 * getSendData assembles such a packet around any body. getDataTest instead patches a fixed hex
 * template with the phone bytes and a body from getTmLnLtData, then recomputes the checksum.
 * getData and getTmLnLtData build that body as BCD time, latitude and longitude, and toAwGps and
 * awGps2Gps convert between decimal degrees and a degrees-plus-minutes integer.
 */
package com.evsarix.common.util;

import com.evsarix.common.JocApplication;
import com.evsarix.common.config.LogUtil;

/**
 * 自行设备对象
 */
public class ProtocolAW {
    public static final byte PKG_HEAD_1 = 0x29; // 1TBYTE: 包头1
    public static final byte PKG_HEAD_2 = 0x29; // 1TBYTE: 包头2
    public static final byte PKG_TAIL = 0x0D; // 1TBYTE: 包尾
    private static final String TAG = ProtocolAW.class.getSimpleName(); // 类标识
    private static ProtocolAW mProtocolAW;
    private static byte[] SYNC = new byte[0]; // 同步锁

    public static String data = "29298000281DE08100120608151734022385341135511300000000F804C30AFFFF5D000014000000000000740D";

    /**
     * 获取实例
     *
     * @return 单例实例
     */
    public static ProtocolAW getInstance() {
        // Creation is locked on SYNC, so concurrent first callers share one instance.
        synchronized (SYNC) {
            if (mProtocolAW == null) {
                mProtocolAW = new ProtocolAW();
            }
        }
        return mProtocolAW;
    }

    /**
     * 获取发送给后台服务的消息体byte数组流
     *
     * @param cmd      命令类型
     * @param bodyData 消息体数据
     * @return byte字节流
     */
    public byte[] getSendData(int cmd, byte[] bodyData) {
        // 计算待发送数据的长度
        byte[] bData = bodyData == null ? new byte[0] : bodyData;

        // The whole packet is pkgLen + 5 bytes. A 10-byte body gives pkgLen 16 and 21 bytes in
        // all, with the body at indexes 9 to 18, the checksum at 19 and the tail at 20. A null
        // body is sent as an empty one, giving 11 bytes.
        int pkgLen = bData.length + 6; // 2TBYTES 发送包长度
        int dataLen = pkgLen + 3 + 1 + 1; // 包头1 包头2 命令 + 校验位 + 包尾

        byte[] bSendData = new byte[dataLen];
        bSendData[0] = PKG_HEAD_1;
        bSendData[1] = PKG_HEAD_2;
        // Only the last of the four bytes from intToBytes is copied, so the command must fit in
        // one byte.
        System.arraycopy(ByteCodec.intToBytes(cmd), 3, bSendData, 2, 1);
        System.arraycopy(ByteCodec.intToBytes(pkgLen), 2, bSendData, 3, 2);//长度
        byte[] bImei = ByteCodec.phoneToBCD(JocApplication.getPhoneNumber());
        System.arraycopy(bImei, 1, bSendData, 3, 1);
        // Phone bytes 2 to 5 fill indexes 5 to 8, which is why the body starts at index 9.
        System.arraycopy(bImei, 2, bSendData, 5, 4);

        System.arraycopy(bData, 0, bSendData, 9, bData.length);

        // 第二步 计算异或校验位
        byte bCRC = 0x00;
        // pkgLen + 3 equals 9 + body length, so the XOR covers every byte before the checksum
        // slot.
        int size = pkgLen + 3;
        for (int i = 0; i < size; i++) {
            bCRC = (byte) (bSendData[i] ^ bCRC);
        }
        bSendData[dataLen - 2] = bCRC;
        // 第三步：包尾
        bSendData[dataLen - 1] = PKG_TAIL;

        return bSendData;
    }

    public static byte[] getData() {
        String timeStr = DateUtil.getYYMMDDHHMMSS();
        byte[] bTimeStr = ByteCodec.timeStr2Bcd(timeStr);
        // Same layout as getTmLnLtData, but the coordinates are fixed instead of passed in.
        byte[] bLatitude = ByteCodec.intGps2Bcd(-3037901);
        byte[] bLongitude = ByteCodec.intGps2Bcd(-13045608);

        //  -30.37901 -130.45608

        int copyIndex = 0;
        int len = bTimeStr.length + bLatitude.length + bLongitude.length;
        byte[] destData = new byte[len];
        System.arraycopy(bTimeStr, 0, destData, 0, bTimeStr.length);

        copyIndex += bTimeStr.length;
        System.arraycopy(bLatitude, 0, destData, copyIndex, bLatitude.length);

        copyIndex += bLatitude.length;
        System.arraycopy(bLongitude, 0, destData, copyIndex, bLongitude.length);

        LogUtil.out(TAG, "data bcdStr=: " + ByteCodec.bcd2Str(destData));
        LogUtil.out(TAG, "data hexStr=: " + ByteCodec.byte2HexStr(destData));

        return destData;
    }

    public static byte[] getTmLnLtData(int longitude, int latitude) {
        String timeStr = DateUtil.getYYMMDDHHMMSS();
        byte[] bTimeStr = ByteCodec.timeStr2Bcd(timeStr);
        // Latitude is written before longitude even though the parameters come in the opposite
        // order, so callers pass longitude first.
        byte[] bLatitude = ByteCodec.intGps2Bcd(latitude);
        byte[] bLongitude = ByteCodec.intGps2Bcd(longitude);

        int copyIndex = 0;
        int len = bTimeStr.length + bLatitude.length + bLongitude.length;
        byte[] destData = new byte[len];
        System.arraycopy(bTimeStr, 0, destData, 0, bTimeStr.length);

        copyIndex += bTimeStr.length;
        System.arraycopy(bLatitude, 0, destData, copyIndex, bLatitude.length);

        copyIndex += bLatitude.length;
        System.arraycopy(bLongitude, 0, destData, copyIndex, bLongitude.length);

        LogUtil.out(TAG, "data bcdStr=: " + ByteCodec.bcd2Str(destData));
        LogUtil.out(TAG, "data hexStr=: " + ByteCodec.byte2HexStr(destData));

        return destData;
    }

    public static byte[] getDataTest(int longitude, int latitude) {
        LogUtil.out(TAG, "deviceId=: " + JocApplication.getIMEI() + " phoneNumber=: " + JocApplication.getPhoneNumber());
        // The template supplies every byte except the phone bytes, the body from index 9 and the
        // checksum, so iData must end before the last two bytes.
        byte[] bSendData = ByteCodec.hexStr2Bytes_(data);
        byte[] bImei = ByteCodec.phoneToBCD(JocApplication.getPhoneNumber());
        byte[] iData = getTmLnLtData(longitude, latitude);

        System.arraycopy(bImei, 1, bSendData, 3, 1);
        System.arraycopy(bImei, 2, bSendData, 5, 4);
        System.arraycopy(iData, 0, bSendData, 9, iData.length);

        // 第二步 计算异或校验位
        byte bCRC = 0x00;
        // The XOR covers everything except the checksum slot and the final byte, which stays as it
        // is in the template.
        int size = bSendData.length - 2;
        for (int i = 0; i < size; i++) {
            bCRC = (byte) (bSendData[i] ^ bCRC);
        }
        bSendData[bSendData.length - 2] = bCRC;

        return bSendData;
    }

    public static int toAwGps(double data) {
        // For 12.5, tmp is 1250000 and its remainder 50000 becomes 30000, since half a degree is
        // 30 minutes, times 1000. The result is 1200000 + 30000 = 1230000. A negative input keeps
        // its sign in both parts, so -12.5 gives -1230000.
        int tmp = (int) (data * 100000.0);
        int fen = (int) (tmp % 100000.0 * 60.0 / 100000.0 * 1000.0);
        int gps = (int) ((int) (tmp / 100000.0) * 100000.0 + fen);
        return gps;
    }

    public static int awGps2Gps(String data) {
        int i = 0;
        try {
            // Reverses toAwGps: "12.3" gives tmp 1230000, whose remainder 30000 becomes 50000, so
            // the result is 1250000. A null or unparsable string is caught and yields 0.
            int tmp = (int) ((Double.valueOf(data)) * 100000.0);
            int fen = (int) (tmp % 100000.0 / 60.0 * 100.0);
            i = (int) ((int) (tmp / 100000.0) * 100000.0 + fen);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return i;
    }
}
