/*
 * Frames a body for a backend by prefixing a fixed 44-byte binary head. getSendData fills a fresh
 * Head through its setters, and each setter stores its value and writes its bytes at a fixed
 * offset of the head array. The head and body are then copied into one array. The head carries the
 * body length, version 1, the JSON message type, the creation time in milliseconds and a request
 * number from a shared AtomicLong, so concurrent calls still get distinct numbers.
 */
package com.evsarix.common.util;

import java.util.concurrent.atomic.AtomicLong;

/**
 * 协议对象
 */
public class ProtocolCF {
    public static final int MAGIC_NO = 0x0000;    // 4TBYTES: 包头魔术数
    public static final int MSG_TYPE_JSON = 0x0001;    // 4TBYTES: JSON串类型
    public static final long MSG_TYPE_PUSH = Long.MAX_VALUE;    // Push消息类型

    private static ProtocolCF mProtocolCF;
    private static byte[] SYNC = new byte[0]; // 同步锁
    /**
     * Raised atomically for every packet getSendData builds, so each packet has its own request
     * number.
     */
    private static final AtomicLong mReqCode = new AtomicLong(0); // 请求序号：8TBYTES

    /**
     * 获取实例
     *
     * @return 单例实例
     */
    public static ProtocolCF getInstance() {
        // Locked creation means concurrent first callers get the same instance.
        synchronized (SYNC) {
            if (mProtocolCF == null) {
                mProtocolCF = new ProtocolCF();
            }
        }
        return mProtocolCF;
    }

    /**
     * 获取发送给后台服务的消息体byte数组流
     *
     * @param bodyData 消息体数据
     * @return byte字节流
     */
    public byte[] getSendData(byte[] bodyData) {
        // 第一步：实例化包头对象并设置对应的属性
        Head head = new Head();
        // The head array is sized to 44 when Head is created, so its length can be read before any
        // field is set.
        int headLen = head.getHeadData().length;

        head.setMagicNo(MAGIC_NO);                                    // 4TBYTES：包头魔术数
        head.setCrcCode(0x0000);                                    // 4TBYTES: CRC校验码
        // bodyData must not be null: its length is read here, and null throws
        // NullPointerException.
        head.setBodyLen(bodyData.length);                            // 4TBYTES：包体数据长度
        head.setVerCode(0x0001);                                    // 4TBYTES: 版本号
        head.setEncript(0x0000);                                    // 4TBYTES: 算法加密
        head.setMsgType(MSG_TYPE_JSON);                                // 4TBYTES: 消息类型
        head.setCrtTime(System.currentTimeMillis());                // 8TBYTES：消息创建时间
        head.setReqCode(mReqCode.incrementAndGet());                  // 8TBYTES：包序号
        head.setOdrCode(0x0000);                                    // 4TBYTES: 排序码

        // 第二步：组装实际包体内容
        byte[] sData = new byte[bodyData.length + headLen];
        // Copied only after every setter has run, because the setters write into this same array.
        System.arraycopy(head.getHeadData(), 0, sData, 0, headLen);
        System.arraycopy(bodyData, 0, sData, headLen, bodyData.length);

        return sData;
    }

    private class Head {
        /**
         * Offsets are magic 0, CRC 4, body length 8, version 12, encryption 16, message type 20,
         * creation time 24 (8 bytes), request number 32 (8 bytes) and order code 40. The last
         * field ends at 40 + 4 = 44, which fills the array exactly.
         */
        private byte[] mHeadData = new byte[44];
        private int mMagicNo;    // 4TBYTES: 包头魔术数
        private int mCrcCode;    // 4TBYTES: CRC校验码
        private int mBodyLen;    // 4TBYTES: 包体长度
        private int mVerCode;    // 4TBYTES: 版本号
        private int mEncript;    // 4TBYTES: 算法加密
        private int mMsgType;    // 4TBYTES: 消息类型
        private long mCrtTime;  // 8TBYTES: 消息创建时间
        private long mReqCode;  // 8TBYTES: 请求序号
        private int mOdrCode;    // 4TBYTES: 排序码

        public Head() {
        }

        /**
         * Returns the live array, not a copy, so later setter calls change what earlier callers
         * hold.
         */
        public byte[] getHeadData() {
            return mHeadData;
        }

        private void setMagicNo(int magicNo) {
            mMagicNo = magicNo;
            // Each int setter copies the four bytes from intToBytes, and each long setter the
            // eight from longToBytes. The fields keep the value, but getSendData reads only the
            // array.
            byte[] bTemp = ByteCodec.intToBytes(mMagicNo);
            System.arraycopy(bTemp, 0, mHeadData, 0, 4);
        }

        private void setCrcCode(int crcCode) {
            mCrcCode = crcCode;
            byte[] bTemp = ByteCodec.intToBytes(mCrcCode);
            System.arraycopy(bTemp, 0, mHeadData, 4, 4);
        }

        private void setBodyLen(int bodyLen) {
            mBodyLen = bodyLen;
            byte[] bTemp = ByteCodec.intToBytes(mBodyLen);
            System.arraycopy(bTemp, 0, mHeadData, 8, 4);
        }

        private void setVerCode(int verCode) {
            mVerCode = verCode;
            byte[] bTemp = ByteCodec.intToBytes(mVerCode);
            System.arraycopy(bTemp, 0, mHeadData, 12, 4);
        }

        private void setEncript(int encript) {
            mEncript = encript;
            byte[] bTemp = ByteCodec.intToBytes(mEncript);
            System.arraycopy(bTemp, 0, mHeadData, 16, 4);
        }

        private void setMsgType(int msgType) {
            mMsgType = msgType;
            byte[] bTemp = ByteCodec.intToBytes(mMsgType);
            System.arraycopy(bTemp, 0, mHeadData, 20, 4);
        }

        private void setCrtTime(long crtTime) {
            mCrtTime = crtTime;
            byte[] bTemp = ByteCodec.longToBytes(mCrtTime);
            System.arraycopy(bTemp, 0, mHeadData, 24, 8);
        }

        private void setReqCode(long reqCode) {
            mReqCode = reqCode;
            byte[] bTemp = ByteCodec.longToBytes(mReqCode);
            System.arraycopy(bTemp, 0, mHeadData, 32, 8);
        }

        private void setOdrCode(int odrCode) {
            mOdrCode = odrCode;
            byte[] bTemp = ByteCodec.intToBytes(mOdrCode);
            System.arraycopy(bTemp, 0, mHeadData, 40, 4);
        }
    }
}
