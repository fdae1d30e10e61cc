/*
 * Static helpers for an Android app: dp/px conversion, finding external storage, saving a Bitmap
 * as PNG, copying files, showing or hiding the soft keyboard, checking network and free space,
 * posting Handler messages, and building icon URLs and cache file paths. The only shared state is
 * the public ICON_* fields that getIconUrl compares against. createPath and makeNetworkFilePath
 * both start from getSDcardPath plus the joc/cache/ folder.
 */
package com.evsarix.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * 工具类包括：java代码工具 android代码工具
 */
public class Utill {

	/**dp转 px**/
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive values to the nearest pixel. For example,
		// 3 dp at density 1.5 is 4.5, plus 0.5 gives 5.0, so the result is 5.
		return (int) (dpValue * scale + 0.5f);
	}
	/**px转dp**/
	public static int px2dip(Context context, float pxValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}
		
	/**
	 * Gives the storage root with a trailing slash when the state is mounted. In any other state
	 * it gives null.
	 */
	public static String getSDcardPath(){
		String strPath = null;
		String sDStateString = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(sDStateString)) {
			File pathFile = Environment.getExternalStorageDirectory();
			strPath =  pathFile.getPath() + "/";
		}
		return strPath;
	}
	
	public static String getSystemPath(){
		File pathFile = Environment.getRootDirectory();
		return pathFile==null?null:pathFile.getPath();
	}
	/**
	 * The name is path + fileName + ".png", so path must end with a separator. The result is true
	 * only when a new file was created and the bitmap was written. An existing file is left
	 * untouched and false is returned. Close failures are printed, while create and open failures
	 * are thrown as IOException.
	 */
	public static boolean saveToSDcard(String path, String fileName, Bitmap bm) throws IOException {
		 boolean b = false;
		 File file = new File(path);
		 if (file==null||!file.exists()) {
			 file.mkdirs();
		 }
	     String fileTwoName =  path+fileName +".png";
	     file = new File(fileTwoName);
	     if(file!=null && !file.exists()){
	    	 file.createNewFile();
		     FileOutputStream fOut = new FileOutputStream(file); 
		     try {
			     // PNG, as the name says; PNG is lossless, so the quality value is ignored.
			     bm.compress(Bitmap.CompressFormat.PNG, 100, fOut);
			     fOut.flush();
			     b= true;
		     } finally {
					try {
						fOut.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
	     }
	     
		return b;
	}
	
	/** ICON 图片尺寸优化 30x30  60x60  120x120 规格 */
	public static int ICON_30 = 30;
	public static int ICON_60 = 60;
	public static int ICON_120 = 120;
	
	/**
	 * 获取输入法管理类
	 */
	public static InputMethodManager getInputMethodManager(final Context context) {
		InputMethodManager inputMethodManager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		return inputMethodManager;
	}
	/**
	 * 显示输入法键盘
	 */
	public static boolean showInputMethod(final Context context,
			final View view) {
		return getInputMethodManager(context).showSoftInput(view, 0);
	}

	/**
	 * 隐藏输入法键盘
	 */
	public static boolean hideInputMethod(final Context context,
			final View view) {
		return getInputMethodManager(context).hideSoftInputFromWindow(
				view.getWindowToken(), 0);
	}
	
	//优化后的图片地址
	public static String getIconUrl(long iUin,int size){
		// Every branch builds the same shape. For id 7 and size 60 the result is
		// "http:url7/7/60#7".
		if(size==ICON_30){
			return "http:url"+iUin+"/"+iUin+"/"+ICON_30+"#"+iUin;
		}else if(size==ICON_60){
			return "http:url"+iUin+"/"+iUin+"/"+ICON_60+"#"+iUin;
		}else if(size==ICON_120){
			return "http:url"+iUin+"/"+iUin+"/"+ICON_120+"#"+iUin;
		}else{
			return "http:url"+iUin+"/"+iUin+"/"+size+"#"+iUin;
		}
	}
	
	/**
	 * 复制文件的方法
	 * @param fileFrom String 原始文件路径
	 * @param fileTo String 目标文件路径
	 * @return boolean 复制完成返回true
	 */
	public static boolean copy(String fileFrom, String fileTo) {
	    // Copies in 1024-byte chunks. The result is true only when the read loop ends without an
	    // IOException. The target is created or overwritten by FileOutputStream.
	    boolean result = false;
	    FileInputStream fosfrom = null;
	    FileOutputStream fosto = null;
	    try {
	        fosfrom = new FileInputStream(fileFrom);
	        fosto = new FileOutputStream(fileTo);
	        byte bt[] = new byte[1024];
	        int c;
	        while ((c = fosfrom.read(bt)) > 0) {
	            fosto.write(bt, 0, c); //将内容写到新文件当中
	        }
	        result = true;
	    } catch (IOException ex) {
	        ex.printStackTrace();
	    } finally {
	        try {
	        	if(fosfrom!=null)fosfrom.close();
	             if(fosto!=null)fosto.close();
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
	    }
	    return result;
	}
	
	public static String createPath(String url){
		String path = Utill.getSDcardPath()+"joc/cache/";
		int pos = url.lastIndexOf("/");
		String name = url.substring(pos+1);
		path = path+name;
		return path;
	}
	
	/**
	 * 
	 * 查看sd卡剩余空间是否可用
	 */
	public static boolean hasEnoughStorage() {
		// True only when storage is mounted and the free bytes, divided by 1.5 and then by
		// 1,000,000, exceed 1. For example, 1000 free blocks of 4096 bytes is 4,096,000 bytes,
		// which gives about 2.73, so the result is true. Any exception from StatFs gives false.
		boolean result = false;
		String sdcardPath = getSDcardPath();
		if (sdcardPath != null) {
			try {
				
				File f = Environment.getExternalStorageDirectory();
				StatFs fs = new StatFs(f.toString());
				int nBlockNum = fs.getAvailableBlocks();
				int nBlockSize = fs.getBlockSize();
				// Widening to long before multiplying keeps the product of the two ints from
				// overflowing.
				long lFreeSize = (long) nBlockNum * nBlockSize;
				float nFreeSize = (float) lFreeSize / 1.5f / 1000 / 1000;
				if (nFreeSize > 1) {
					result = true;
				}
			} catch (Exception e) {
				result = false;
			}
		}
		return result;
	}
	
	public static void postMessage(Handler handler, int msgCode){
		handler.sendEmptyMessage(msgCode);
	}
	
	public static void postMessage(Handler handler, int msgCode, Object obj){
		Message message = handler.obtainMessage(msgCode, obj);
		handler.sendMessage(message);
	}
	public static boolean isActiveNetwork(Context context){
		boolean flag = false;
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		if(activeNetInfo!=null){
			flag = activeNetInfo.isConnected();
		}
		return flag;
	}
	private static final String TOESCAPE = "<>:\"|?*\\";
	public static String makeNetworkFilePath(String urlStr) {
		try {
			URI uri = new URI(urlStr);
			StringBuilder path = new StringBuilder();
			path.insert(0, Utill.getSDcardPath()+JOC_CACHE_PATH);
			// 只对缓存目录之后的部分做转义
			int cs = path.length();
			path.append(uri.getPath());
			int st = cs;
			for(;cs < path.length();cs++){
				char ch = path.charAt(cs);
				if(TOESCAPE.indexOf(ch) != -1){
					path.setCharAt(cs, '_');
				};
				// Each '/' in the URL path becomes '_', except a trailing one, which is deleted.
				// st is moved to the start of the last segment.
				if(ch == '/'){
					if(cs + 1 == path.length()){
						path.deleteCharAt(cs);
					}else{
						path.setCharAt(cs, '_');
						st = cs + 1;
					};
				};
			};
			
			String ext = null;
			if(ext == null){
				// Only a dot after the last segment's start counts as an extension. For
				// "/dir.v1/file" the dot lies before st, so ext is "".
				cs = path.lastIndexOf(".");
				if(cs > st){
					ext = path.substring(cs);
					path.delete(cs, path.length());
				}else{
					ext = "";
				}
			}
			String query = uri.getQuery();
			if(query != null){
				for(st = 0;st < query.length();){
					cs = query.indexOf("&", st);
					if(cs == -1){
						cs = query.length();
					};
					String param = query.substring(st, cs);
					// Parameters starting with username= or password=, or with an empty value, are
					// left out. Kept ones get escaped characters and '/' replaced by '_'.
					if(!param.startsWith("username=") && !param.startsWith("password=") && !param.endsWith("=")){
						st = path.length();
						path.append("_").append(param);
						for(;st < path.length();st++){
							char ch = path.charAt(st);
							if(TOESCAPE.indexOf(ch) != -1 || ch == '/'){
								path.setCharAt(st, '_');
							};
						};
					};
					st = cs + 1;
				}
			};
			return path.append(ext).toString();
		} catch (URISyntaxException e) {
			return null;
		}
	}
	public static final String SYSTEM_ALBUM = "/mnt/sdcard/dcim";
	public static final String JOC_CACHE_PATH = "joc/cache/";
}
