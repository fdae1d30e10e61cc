/*
 * Two statistics modes, auto 1 and manual 2; FORM, the default, is auto.
 */
package com.evsarix.common.util;

/**
 * 客户端信息
 *
 */
public class ClientInfo
{
    public static final int STATIS_AUTO = 1; //自动
    public static final int STATIS_HANDLE = 2; //手动

    /**
     * 默认方式
     */
    public static final int FORM = STATIS_AUTO;
}
