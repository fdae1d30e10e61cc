/*
 * Static helpers for random verification codes, lenient number parsing and formatting, scaling GPS
 * strings to integers, and forwarding GPS on/off requests to DroidTools.
 */
package com.evsarix.common.util;

import android.content.Context;

import java.security.SecureRandom;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 工具类
 */
public class ToolsUtil {
    private static final String CODES = "ABCDEFGHIJKLMNOPGRSTUVWXYZ1234567890";

    /**
     * 验证码工具
     *
     * @param leng 产生多少个验证吗
     * @return 随机验证码
     */
    public static String getVerifyCodes(int leng) {
        StringBuffer sb = new StringBuffer("");
        Random random = new SecureRandom();
        for (int i = 0; i < leng; i++) {
            // Each character is drawn on its own from CODES with SecureRandom; a length of zero or
            // less returns an empty string.
            String code = String.valueOf(CODES.charAt(random.nextInt(CODES.length())));
            sb.append(code);
        }
        return sb.toString();
    }

    /**
     * 获取数值转String，保留两位小数
     *
     * @param object 数值对象
     * @return 数值字符串，无效时为"0"
     */
    public static String getData(Object object) {
        String res = "0";
        String sRes = object + "";
        try {
            // The spellings null, NaN and Infinity return "0", and text that fails to parse is
            // caught and also leaves "0".
            if (!(sRes.toUpperCase().equals("NULL") || sRes.toUpperCase().equals("NAN")
                    || sRes.toUpperCase().equals("INFINITY"))) {
                double dres = Double.valueOf(sRes);
                System.out.println("中：= " + dres);
                // Truncates toward zero to two decimals and prints the result as a double: 3.14159
                // gives "3.14", -1.239 gives "-1.23", and 5 gives "5.0".
                res = ((long) (dres * 100) / 100d) + "";
            } else {
                res = "0";
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    public static int getInt(String str) {
        int i = 0;
        try {
            // Only plain digits, digits with one decimal part, or a negative integer pass. "12.7"
            // gives 12, while "-3.5", "1e3" and null give 0.
            if (isNumber(str)) {
                i = Double.valueOf(str).intValue();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return i;
    }

    private static boolean isNumber(String str) {
        Pattern pattern = Pattern.compile("^\\d+$|^\\d+\\.\\d+$|-\\d+$"); //判断整数、小数或负整数的正则表达式
        Matcher isNum = pattern.matcher(str + "");
        return isNum.matches();
    }

    public static int strGPS2Int(String str) {
        int i = 0;
        try {
            // Scales degrees by 100000 and truncates, so "22.5" gives 2250000; null or unparsable
            // text gives 0.
            i = (int) (Double.valueOf(str) * 100000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return i;
    }

    /**
     * 强制打开GPS
     *
     * @param context 上下文
     */
    public static void openGPS(Context context) {
        DroidTools.openGPS(context);
    }

    public static void closeGPS(Context context) {
        DroidTools.closeGPS(context);
    }

}
