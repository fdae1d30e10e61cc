/*
 * Holds server ids, hosts, ports, URLs and fixed text used by the network code.
 */
package com.evsarix.common.config;

import com.evsarix.common.JocApplication;

/**
 * 网络配置值
 * 
 */
public class NetConfigUtil
{
    /**
     * server identity .
     */
    public static final int CF_SERVER_ID = 100;

    /**
     * server idientity for gps server.
     */
    public static final int GPS_SERVER_ID = 101;

    /**
     * plat form define .
     */
    public final static int platForm = 2;

    public static int CF_SERVER_PORT = 6925;

    public static String CF_SERVER_HOST = "203.0.113.10";

    public static int GPS_SERVER_PORT = 5005;

    /**
     * Read from JocApplication once, when this class is first loaded. A later change of the
     * current GPS server ip is not seen here unless this field is reassigned.
     */
    public static String GPS_SERVER_HOST = JocApplication.getCurGpsServerIp();

    public static final String PLAT_FORM = "PlatForm";
    public static final String SESSION_ID = "SessionId";

    public static final String CF_SECURE_SERVER_URL = "";
    public static final String CF_SERVER_URL = "http://203.0.113.10:80/";

    /**
     * Built from the same ip at class load; because it is final, it keeps that value.
     */
    public static final String URL_GET_OBD = "http://" + JocApplication.getCurGpsServerIp()
            + ":8088/KLSInterface/obd";

    public static final String INSTALL_DDT_APP = "无法打开地图，请确认地图能够正常使用.";

    public static final String CALL_CENTER = "008600000000000"; //呼叫服务中心

}
