/*
 * Formats and parses dates through shared static SimpleDateFormat instances, one per fixed
 * pattern, using the default locale and time zone. Most helpers wrap the call in a catch-all and
 * return null when it throws, for example when given a null Date.
 */
package com.evsarix.common.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

	private static final SimpleDateFormat DATEFORMAT = new SimpleDateFormat("yyyy/MM/dd");
	private static final SimpleDateFormat MONTHFORMAT = new SimpleDateFormat("yyyy/MM");
	/**
	 * Gives 17 digits: 4 for the year, 2 each for month, day, hour, minute and second, and 3 for
	 * milliseconds.
	 */
	private static final SimpleDateFormat TIMEFORMAT = new SimpleDateFormat("yyyyMMddHHmmssSSS");
	private static final SimpleDateFormat DATETOSTRING = new SimpleDateFormat("yyyy-MM-dd");
	private static final SimpleDateFormat YearMonthDate = new SimpleDateFormat("yyyy年MM月dd日");
	private static final SimpleDateFormat MMDDHHMM = new SimpleDateFormat("MM月dd日 HH:mm");
	private static final SimpleDateFormat YYYYMMDD = new SimpleDateFormat("yyyyMMdd");
	private static final SimpleDateFormat YYMMDDHHMMSS = new SimpleDateFormat("yyMMddHHmmss");
	private static final SimpleDateFormat HHmm = new SimpleDateFormat("HH:mm");
	private static final SimpleDateFormat HH_MM_SS = new SimpleDateFormat("HH:mm:ss");
	private static final SimpleDateFormat HHMMSS = new SimpleDateFormat("HHmmss");
	private static final SimpleDateFormat YYYYMMDDHHMMSSS = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	
	
	public static String getDateFileFolder(){
		return DATEFORMAT.format(new Date());
	}
	
	/**
	 * The long is taken as epoch milliseconds, since DateFormat.format accepts a Number as well as
	 * a Date.
	 */
	public static String getMMDDHHMM(long d){
		return MMDDHHMM.format(d);
	}
	
	public static String getMonthFileFolder(){
		return MONTHFORMAT.format(new Date());
	}
	
	public static String getTimeFileName(){
		return TIMEFORMAT.format(new Date());
	}
	
	/**
	 * nanoTime is a relative counter, not wall-clock time, so this name carries no date.
	 */
	public static String getSystemTimeFileName(){
		return String.valueOf(System.nanoTime());
	}
	
	public static String getDate(){
		return YYYYMMDDHHMMSSS.format(new Date());
	}
	/**
	 * Expects yyyy-MM-dd and returns null when parsing fails. Parsing is lenient by default, so an
	 * out-of-range month such as 13 rolls into the next year.
	 */
	public static Date getDate(String s){
	    Date d = null;
	    try {
	        d = DATETOSTRING.parse(s);
        } catch (Exception e) {
            
        }
		return d;
	}
	public static String getDate(Date d){
	    String s = null;
	    try {
	        s = DATETOSTRING.format(d);
        } catch (Exception e) {
            
        }
		return s;
	}
	
	public static String getYmd(Date d){
        String s = null;
        try {
            s = YearMonthDate.format(d);
        } catch (Exception e) {
            
        }
        return s;
    }
	
	 public static String getYyyymmdd(Date d) {
	        String s = null;
	        try {
	            s = YYYYMMDD.format(d);
	        } catch (Exception e) {

	        }
	        return s;
	    }
	 
	 public static String getYYMMDDHHMMSS() {
	        // This fixed 12-character string is returned unchanged if formatting throws.
	        String s = "120608101010";
	        try {
	            s = YYMMDDHHMMSS.format(new Date());
	        } catch (Exception e) {
	            
	        }
	        return s;
	    }
	 
	 public static String getHHmm(Date d){
        String s = null;
        try {
            s = HHmm.format(d);
        } catch (Exception e) {
            
        }
        return s;
    }
	 
	 public static String getHHmmss(Date d){
	        String s = null;
	        try {
	            s = HH_MM_SS.format(d);
	        } catch (Exception e) {
	            
	        }
	        return s;
	    }
	 
	 /**
	  * Unlike the one-argument overload, this takes the current time and drops the colons, giving
	  * six digits.
	  */
	 public static String getHHmmss(){
         String s = null;
         try {
             s = HHMMSS.format(new Date());
         } catch (Exception e) {
             
         }
         return s;
     }
	 
	 /**
	  * Adds ad days to today through Calendar, so 1 gives tomorrow and -1 yesterday, with month
	  * and year ends rolling over; the result is yyyy-MM-dd.
	  */
	 public static String nextDate(int ad){
		 Calendar cal = Calendar.getInstance();
		 Date s = new Date();
		 String retStr = "";
		 try {
			 cal.setTime(s);
			 cal.add(Calendar.DATE, ad);
			 retStr = DateUtil.getDate(cal.getTime());
		 } catch (Exception e) {
			 // Falls back to today's date in the same format.
			 retStr = DateUtil.getDate(s);
		 }
		 
		 return retStr;
	 }
}
