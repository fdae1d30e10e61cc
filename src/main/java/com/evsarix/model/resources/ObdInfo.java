package com.evsarix.model.resources;

/**
 * obd广播信息
 * 
 */
public class ObdInfo {
	/** cmd命令 */
	public int cmd;
	/** 校验码 */
	public int crc;
	/** 广播数据 */
	public byte[] data;

	/**
	 * 构造函数
	 * 
	 * @param cmd
	 *            命令
	 * @param crc
	 *            校验码
	 * @param data
	 *            数据
	 */
	public ObdInfo(int cmd, int crc, byte[] data) {
		this.cmd = cmd;
		this.crc = crc;
		// The array is kept by reference, so later changes by the caller show up here.
		this.data = data;
	}
}
