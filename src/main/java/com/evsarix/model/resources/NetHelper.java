package com.evsarix.model.resources;

import com.evsarix.net.listener.OnMessageListener;
import com.evsarix.net.tcp.NetWorker;

/**
 * 网络请求处理Helper
 * 
 */
public class NetHelper {

	private static NetHelper mNetHelper;

	private NetHelper() {

	}

	public static NetHelper getInstance() {

		// Locking on SYNC makes lazy creation happen once even when several threads call at the
		// same time.
		synchronized (SYNC) {

			if (mNetHelper == null)
				mNetHelper = new NetHelper();

			return mNetHelper;
		}
	}

	/**
	 * 注册消息监听对象
	 * 
	 * @param netId
	 *            消息处理的网络ID
	 * @param listener
	 *            消息监听对象
	 */
	public void register(final int netId, final OnMessageListener listener) {

		NetWorker.getInstance().register(netId, listener);
	}

	/**
	 * 注销消息监听对象
	 * 
	 * @param netId
	 *            消息处理的网络ID
	 * @param listener
	 *            消息监听对象
	 */
	public void unregister(final int netId, final OnMessageListener listener) {

		NetWorker.getInstance().unregister(netId, listener);
	}

	/**
	 * 注销消息监听对象
	 * 
	 * @param listener
	 *            消息监听对象
	 */
	public void unregister(final OnMessageListener listener) {

		NetWorker.getInstance().unregister(listener);
	}

	/**
	 * 聊天消息(用户-OBD/电话)
	 * 
	 * @param accept
	 *            受理标识
	 * @param msg
	 *            消息内容
	 */
	public long sendChatInfo(final int type, final String accept,
			final String msg) {
		return NetWorker.getInstance().sendChatInfo(type, accept, msg);
	}

	/**
	 * 聊天消息(用户-用户)
	 * 
	 * @param accept
	 *            受理标识
	 * @param msg
	 *            消息内容
	 */
	public long sendChatsInfo(final int type, final String accept, final String msg) {
		return NetWorker.getInstance().sendChatsInfo(type, accept, msg);	
	}

	/**
	 * 发送控制类请求
	 * 
	 * @param cmd
	 *            控制类型
	 * @param subCmd
	 *            控制子类型
	 * @param data
	 *            控制内容数据
	 */
	public long sendCtlToServerGPS(final int cmd, final int subCmd, final Object data) {

		return NetWorker.getInstance().sendCtlToServerGPS(cmd, subCmd, data);
	}

	/**
	 * 发送GPS信息查询控制报文
	 * 
	 * @param netId
	 *            业务id
	 */
	public long sendCmdToServerGPS(final int netId) {

		// A query has no subcommand or data, so -1 and null fill those slots.
		return sendCtlToServerGPS(netId, -1, null);
	}
	
	/**
	 * 设置调试模式
	 */
	public void setTestMode(final boolean isTestMode) {

		NetWorker.getInstance().setTestMode(isTestMode);
	}
	/** 单例同步锁 */
	private static byte[] SYNC = new byte[0];
}
