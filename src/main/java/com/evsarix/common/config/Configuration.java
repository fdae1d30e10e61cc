/*
 * Holds one process-wide debug flag, false by default; LogUtil prints only while it is true.
 */
package com.evsarix.common.config;

/**
 *  <p>
 * ( 网络引擎配置管理 ) 
 *         
 */
public class Configuration
{
    /**
     * 设置调试模式
     */
    public static boolean debugVersion = false;

    public static boolean isDebugVersion()
    {
        return debugVersion;
    }

    public static void setDebugVersion(boolean debugVersion)
    {
        Configuration.debugVersion = debugVersion;
    }
}
