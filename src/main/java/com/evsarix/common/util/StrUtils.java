/*
 * Holds shared constants: preference keys for the stored caller and history lists, the preference
 * file name, a serial port path and baud rate, and navigation type codes with their argument keys.
 */
package com.evsarix.common.util;

/**
 * 提取常量
 */
public class StrUtils {
    //发话人
    public static final String KEY_PHONE_NEMBER = "phone.number";
    //历史发话人列表
    public static final String KEY_PHONE_NEMBER_LIST = "phone.number.list";
    //历史服务类型列表
    public static final String KEY_SERVICE_TYPE_LIST = "service_type_list";
    //历史区域号码列表
    public static final String KEY_FUNCTION_INFO_LIST = "function_info_list";
    //历史车险类型列表
    public static final String KEY_INSURE_TYPE_LIST = "insure_type_list";
    //历史车险公司列表
    public static final String KEY_INSURE_COMPANY_LIST = "insure_company_list";

    public static final String FILE_JOC_PREF = "joc.pref";

    public static final String SERIAL_PORT_OBD_PATH = "/dev/ttyS3";
    public static final int SERIAL_PORT_OBD_BAUDRATE = 115200;

    /**
     * 从驾车地图回调过来的参数信息
     */
    public static final int GPS_NAVI_TYPE_DRIVING = 0;
    public static final int GPS_NAVI_TYPE_TRANSIT = 1;
    public static final int GPS_NAVI_TYPE_WALKING = 2;
    /** 导航类型  */
    public static final String GPS_NAVI_TYPE = "args_navi_type";
    /** 导航起点  */
    public static final String GPS_NAVI_BEG_POINT = "gps_navi_beg_point";
    /** 导航终点  */
    public static final String GPS_NAVI_END_POINT = "gps_navi_end_point";
}
