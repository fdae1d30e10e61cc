/*
 * Keeps a process-wide table from each net id to the listeners that want packets with that id,
 * reached through a lazily created singleton. register adds a listener to an id's list at most
 * once. The unregister methods remove it and drop lists that become empty, and getListener hands
 * back the stored list for dispatch. The nested netId class holds the protocol numbers used as
 * keys and as command or call codes.
 */
package com.evsarix.common.config;

import com.evsarix.net.listener.OnMessageListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * <p>
 * ( 分发网络数据处理接口 )
 * 
 */
public final class MessageCenter
{
    /**
     * 监听器集合
     */
    private static volatile HashMap<Integer, ArrayList<OnMessageListener>> mOnMessageListenerMap = new HashMap<Integer, ArrayList<OnMessageListener>>();

    /**
     * 多线程安全锁
     */
    private static byte[] SYNC = new byte[0];

    /**
     * 静态引用
     */
    private static MessageCenter mMessageCenter;

    /**
     * network package net ids
     */
    public static class netId
    {
        /** 
         *TCP上传
         */
        public static final int GPS_UPLOAD_DATA = 128;

        /**
         * 导航
         */
        public static final int GPS_NAVIGATION = 136;

        public static final int GPS_RESPOSE = 33;

        /**
         * 呼叫服务中心
         */
        public static final int GPS_CALL_CENTER = 138;
        /**
         * 车辆控制中心
         */
        public static final int GPS_CTL_CENTER = 139;

        /**
         * 车辆控制- 开门
         */
        public static final int GPS_CTR_OPEN_DOOR = 0x01;

        /**
         * 车辆控制- 关门
         */
        public static final int GPS_CTR_CLOSE_DOOR = 0x02;
        /**
         * 车辆控制- 开油电
         */
        public static final int GPS_CTR_ON_OILELE = 0x03;
        /**
         * 车辆控制- 关油电
         */
        public static final int GPS_CTR_OFF_OILELE = 0x04;

        /**
         * 车辆控制- 设防
         */
        public static final int GPS_CTR_ON_GARRISON = 0x05;
        /**
         * 车辆控制- 撤防
         */
        public static final int GPS_CTR_OFF_GARRISON = 0x06;

        /**
         * 车辆控制- 展露车位
         */
        public static final int GPS_CTR_SHOW_PARK = 0x07;

        /**
         * 车辆控制- 开空调
         */
        public static final int GPS_CTR_ON_COOLAIR = 0x08;

        /**
         * 车辆控制- 闹铃设置
         */
        public static final int GPS_CTR_ALARM_SETTING = 0x09;
        /**
         * 车辆控制- 关窗
         */
        public static final int GPS_CTR_CLOSE_CHUANG = 0x10;

        /**
         * 车辆控制- 车辆寻车
         */
        public static final int GPS_CTR_CONTROL = 0x11;

        // 一键呼叫 
        public static final int GPS_CALL_TYPE_TICKET = 0x01; // 叫车票

        /**
         * Values repeat across groups: 0x02 is both GPS_CALL_TYPE_HOTEL and GPS_CTR_CLOSE_DOOR, so
         * a number alone does not tell which constant it came from.
         */
        public static final int GPS_CALL_TYPE_HOTEL = 0x02; // 预订休息酒店
        public static final int GPS_CALL_TYPE_FOOD = 0x03; // 附近吃饭
        public static final int GPS_CALL_TYPE_TRAFFIC = 0x04; // 违章处理

        public static final int GPS_CALL_TYPE_UPKEEP = 0x05; // 保养预约
        public static final int GPS_CALL_TYPE_REPAIR = 0x06; // 维修预约

        public static final int GPS_CALL_TYPE_DRIVE = 0x07; // 代驾
        public static final int GPS_CALL_TYPE_RESCUE = 0x08; // 道路救援
        public static final int GPS_CALL_TYPE_OIL = 0x09; // 代充油卡

        /**
         * The codes jump from 0x09 to 0x10 (16) and then to 0x99 (153), so they are not a
         * contiguous range; the control codes above make the same jump to 0x10 and 0x11.
         */
        public static final int GPS_CALL_TYPE_STOP = 0x10; // 停车预约
        public static final int GPS_CALL_TYPE_NAVI = 0x99;// 导航

        // 登录GPS服务
        public static final int GPS_LOGIN_IN = 0x8c;
        //被踢了
        public static final int GPS_LOGIN_OUT = 0x8d;

        // 故障报警，电子围栏报警
        public static final int GPS_ALERT_CIRCLE = 0x8f;
        /**
         * The login and alarm ids run from 0x8c (140) to 0x8f (143), with the clear-fault id next
         * at 0x90 (144). GPS_ALERT_CUT below is decimal 150, which is 0x96.
         */
        public static final int GPS_ALERT_FAULT = 0x8e;
        
     // 清除故障码
     	public static final int GPS_CLEAR_FAULT = 0x90;
     	
     	
     	/**
     	 * 更新obd信息
     	 */
     	public static final int GPS_UPDATE_OBD = 0x97;

        // 验证码错误
        public static final int GPS_VERIFY_CODE = 0x95;

        // 服务器自定义信息
        public static final int GPS_SERVER_MSG = 11111;

        // 断电报警
        public static final int GPS_ALERT_CUT = 150;

        // 用户登录验证信息（cf 服务器）
        public static final int CF_LOGIN_SERVER_VERIFY = 6000;

    }

    private MessageCenter()
    {

    }

    /**
     * 获取单例
     * 
     */
    public static MessageCenter getInstance()
    {

        // Locking on SYNC on every call means two threads racing on the first call still create a
        // single instance.
        synchronized (SYNC)
        {
            if (mMessageCenter == null)
            {
                mMessageCenter = new MessageCenter();
            }
        }
        return mMessageCenter;
    }

    public void register(int netId, OnMessageListener listener)
    {

        ArrayList<OnMessageListener> arrayList = mOnMessageListenerMap.get(netId);
        if (null == arrayList)
        {
            arrayList = new ArrayList<OnMessageListener>();
            // Lists are created on the first registration of an id, so an id that was never
            // registered has no entry at all.
            mOnMessageListenerMap.put(netId, arrayList);
        }

        // contains uses equals, so the same listener registered twice for one id is stored once,
        // and one unregister removes it.
        if (!arrayList.contains(listener))
        {
            arrayList.add(listener);
        }

    }

    /**
     * Only the given listener is removed; the id goes once its list is empty, so other listeners
     * of that id stay.
     */
    public void unregister(int netId, OnMessageListener listener)
    {

        ArrayList<OnMessageListener> arrayList = mOnMessageListenerMap.get(netId);
        if (null != arrayList)
        {
            arrayList.remove(listener);
            if (arrayList.isEmpty())
            {
                // Removing the empty list makes getListener return null rather than an empty list
                // once the last listener of an id leaves.
                mOnMessageListenerMap.remove(netId);
            }
        }
    }

    /**
     * Every id is visited, over a copy of the map, so the listener leaves all of them.
     */
    public void unregister(OnMessageListener listener)
    {

        // The copy matters because unregister(int, listener) removes map entries. Iterating the
        // live map while it shrinks would throw ConcurrentModificationException.
        Iterator<Map.Entry<Integer, ArrayList<OnMessageListener>>> iterator = new HashMap<Integer, ArrayList<OnMessageListener>>(
                mOnMessageListenerMap).entrySet().iterator();
        while (iterator.hasNext())
        {
            Map.Entry<Integer, ArrayList<OnMessageListener>> node = iterator.next();
            if (node.getKey() != null)
            {
                unregister(node.getKey(), listener);
            }
        }

    }

    public ArrayList<OnMessageListener> getListener(int netId)
    {

        // Returns the stored list itself, or null for an id with no listeners. Callers must check
        // for null, and they see later register calls on the same list.
        return mOnMessageListenerMap.get(netId);
    }

}
