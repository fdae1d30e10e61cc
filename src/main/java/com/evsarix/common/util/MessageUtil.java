/*
 * Writes an error code and its message into a Result's head, looking the text up in getMessage:
 * 400 for a server error, and 1 or 2 for an IO or JSON error, which share the data-error text.
 * Each public show method only passes its code to setShowErrorMsg.
 */
package com.evsarix.common.util;

import com.evsarix.model.Result;

import java.util.HashMap;

public class MessageUtil
{
   public static final int CODE_SERVER_ERROR = 400;
   public static final int CODE_IO_EXCEPTION = 1;
   public static final int CODE_JSON_Exception = 2;
   public static final String MSG_ERROR_SERVER = "\u670d\u52a1\u5668\u9519\u8bef";
   public static final String MSG_ERROR_DATA = "\u6570\u636e\u9519\u8bef";
   /**
    * Public and mutable, so entries changed elsewhere alter the text setShowErrorMsg writes.
    */
   public static HashMap<Integer, String> getMessage;
   
   static 
   {
      getMessage = new HashMap<Integer, String>();
      getMessage.put(CODE_SERVER_ERROR, MSG_ERROR_SERVER);
      getMessage.put(CODE_IO_EXCEPTION, MSG_ERROR_DATA);
      getMessage.put(CODE_JSON_Exception, MSG_ERROR_DATA);
   }
   
   public static void showErrorMsgServer(Result result)
   {
      setShowErrorMsg(result, CODE_SERVER_ERROR);
   }
   
   public static void showErrorMsgIO(Result result)
   {
      setShowErrorMsg(result, CODE_IO_EXCEPTION);
   }
   
   public static void showErrorMsgJSON(Result result)
   {
      setShowErrorMsg(result, CODE_JSON_Exception);
   }
   
   @SuppressWarnings("unused")
   private static void setShowMsg(Result result, int code)
   {
      result.head.resCode = code;
      result.head.resMsg = getMessage.get(code);
   }
   
   private static void setShowErrorMsg(Result result, int errorCode)
   {
      // A code of 0 is stored as -1, which has no entry in getMessage, so resMsg becomes null.
      if (errorCode == 0)
         errorCode = -1;
      
      result.head.resCode = errorCode;
      result.head.resMsg = getMessage.get(errorCode);
   }
}
