/*
 * Starts JocService once the device has finished booting.
 */
package com.evsarix.common.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.evsarix.common.JocService;

public class BootReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Any action other than BOOT_COMPLETED is ignored.
        if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED"))
        { // boot
            Log.d(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>", "boot start................");
            Log.d(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>", "boot start................");
            Log.d(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>", "boot start................");
            Log.d(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>", "boot start................");
            Log.d(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>", "boot start................");
            Log.d(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>", "boot start................");
            Log.d(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>", "boot start................");
            // 启动服务
            Intent intentService = new Intent(context, JocService.class);
            // On the first start this runs JocService.onCreate, which opens the server connection
            // and starts the GPS worker and heartbeat. A start while the service is already
            // running only reaches onStart.
            context.startService(intentService);
           
        }
    }
}
