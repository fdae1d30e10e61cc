/*
 * Watches connectivity changes on behalf of a Service. The constructor registers a receiver on
 * that service. Each CONNECTIVITY_ACTION broadcast that finds an available active network asks
 * NetWorker's singleton to reset its server connection; when none is available, the receiver only
 * logs. The registration lasts until unregisterReceiver is called.
 */
package com.evsarix.common.util;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evsarix.common.config.LogUtil;
import com.evsarix.net.tcp.NetWorker;

public class NetStateListen 
{
   private final String TAG = NetStateListen.class.getSimpleName();
   private Service mService;
   private BroadcastReceiver mReceiver = new BroadcastReceiver()
   {
      @Override
      public void onReceive(Context context, Intent intent)
      {
         String action = intent.getAction();
         if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) 
         {
            LogUtil.out(TAG, "\u7f51\u7edc\u72b6\u6001\u5df2\u7ecf\u6539\u53d8");
            ConnectivityManager connectivityManager = (ConnectivityManager) mService.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            // Uses isAvailable rather than isConnected, so a network that is available but not yet
            // connected also triggers the reset.
            if(info != null && info.isAvailable()) 
            {
               String name = info.getTypeName();
               LogUtil.out(TAG, "\u5f53\u524d\u7f51\u7edc\u540d\u79f0\uff1a"+name);
               NetWorker.getInstance().resetConnectServer();
            } 
            else 
            {
               LogUtil.out(TAG, "\u6ca1\u6709\u53ef\u7528\u7f51\u7edc");
            }
         }
      }
   };
   public NetStateListen(Service service) 
   {
      // mService must be set before registerReceiver runs, because both the registration and
      // onReceive use it.
      mService = service;
      //注册监听
      registerReceiver();
   }
   
   public void registerReceiver(){
      IntentFilter mFilter = new IntentFilter();
      mFilter.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
      mService.registerReceiver(mReceiver, mFilter);
   }
   
   /**
    * Unregistering a receiver that is not registered, for example on a second call, throws
    * IllegalArgumentException.
    */
   public void unregisterReceiver(){
      mService.unregisterReceiver(mReceiver);
   }
}
