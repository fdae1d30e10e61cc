/*
 * Writes an info log under the fixed tag joc, prefixed with the caller's tag, only in debug mode.
 */
package com.evsarix.common.config;

import android.util.Log;

public class LogUtil
{
    
    public static void out(String tag, String str)
    {
        if (Configuration.isDebugVersion())
        {
            Log.i("joc", tag + " " + str);
        }
    }
    
    
}
