/*
 * Shared constants for the server connection, response status strings, upload header and multipart
 * body delimiters, plus the IS_DEBUG switch that MLogUtils reads to decide whether to log.
 */
package com.nortenex.mobile.util;

public class Constant {
	/**
	 * SERVER_IP, EMAIL and the status strings are not final, so any code can reassign them at run
	 * time.
	 */
	public static String SERVER_IP = "192.168.0.107";
	public static final int SERVER_PORT = 8060;
	public static String EMAIL="X";
	
	//-------------------------------------------------------
	//网络信息类型
	public static String ERROR = "ERROR";
	public static String SUCCESS = "SUCCESS";
	//-------------------------------------------------------
	//上传的文件头
	public static final String FILE_HEAD = "FileType";
	
	//-------------------------------------------------------
	/**
	 * message消息
	 */
	public static final String HEADLINE = "--******\r\n";
	/**
	 * HEADLINE and ENDLINE spell out TWOHYPHENS, BOUNDARY and END literally, so change them
	 * together.
	 */
	public static final String BOUNDARY = "******";
	public static final String ENDLINE = "--******--\r\n";
	public static final String TWOHYPHENS = "--";
	public static final String END = "\r\n";
	
	/**
	 * 是否打印出部分提示
	 */
	public static final boolean IS_DEBUG = true;
	
}
