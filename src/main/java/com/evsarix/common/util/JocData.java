/*
 * Keeps a static, process-wide list of five call entries, each with a display name, an icon id, a
 * call type and a number that starts as NetConfigUtil.CALL_CENTER. setCallInfoListObj takes a list
 * of ServicePhoneInfo and, for each item, writes its simcard number onto the first entry of the
 * same type. Entries are never added or removed; only their numbers change. getCallInfoList
 * returns the live list itself, so callers see these updates.
 */
package com.evsarix.common.util;

import com.evsarix.common.config.MessageCenter;
import com.evsarix.common.config.NetConfigUtil;
import com.nortenex.obd.vo.ServicePhoneInfo;

import java.util.ArrayList;

public class JocData
{
   
   /**
    * The order is fixed by the static block; the first entry has an empty name and icon id 0.
    */
   static private ArrayList<CallInfo> mCallInfoList = new ArrayList<CallInfo>();
   static
   {
      //Add callInfo : name, iconId, callType
      mCallInfoList.add(new CallInfo("", 0, MessageCenter.netId.GPS_CALL_TYPE_NAVI));
      mCallInfoList.add(new CallInfo("\u9644\u8fd1\u52a0\u6cb9\u7ad9", 10, MessageCenter.netId.GPS_CALL_TYPE_OIL));
      mCallInfoList.add(new CallInfo("\u4ee3\u9a7e\u670d\u52a1", 8, MessageCenter.netId.GPS_CALL_TYPE_DRIVE));
      mCallInfoList.add(new CallInfo("\u9644\u8fd1\u505c\u8f66\u573a", 11, MessageCenter.netId.GPS_CALL_TYPE_STOP));
      mCallInfoList.add(new CallInfo("\u9053\u8def\u6551\u63f4", 9, MessageCenter.netId.GPS_CALL_TYPE_RESCUE));
   }
   
   
   public static ArrayList<CallInfo> getCallInfoList()
   {
      return mCallInfoList;
   }
   
   public static void setCallInfoListObj(Object objDataList)
   {
      // Anything that is not an ArrayList, including null, is ignored. Each element is cast to
      // ServicePhoneInfo, so any other element type throws ClassCastException.
      if (objDataList == null || !(objDataList instanceof ArrayList))
         return;
      
      ArrayList<?> dataList = (ArrayList<?>)objDataList;
      for (int i=0; i<dataList.size(); i++)
      {
         ServicePhoneInfo info = (ServicePhoneInfo)dataList.get(i);
         updateCallNumber(info.getType(), info.getSimcard());
      }
   }
   
   private static void updateCallNumber(int callType, String callNumber)
   {
      // A null or empty number leaves the current number in place.
      if (callNumber == null || callNumber.equals(""))
         return;
      
      for (int i=0; i<getCallInfoList().size(); i++)
      {
         CallInfo info = getCallInfoList().get(i);
         // Only the first entry whose type matches is updated.
         if (callType == info.callType)
         {
            info.callNumber = callNumber;
            break;
         }
      }
   }
   
   static public class CallInfo
   {
      public String name;
      public int iconId;
      public int callType;
      public String callNumber;
      
      public CallInfo(String name, int iconId, int callType)
      {
         this.name = name;
         this.iconId = iconId;
         this.callType = callType;
         this.callNumber = NetConfigUtil.CALL_CENTER;
      }
   }
}
