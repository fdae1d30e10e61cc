package com.evsarix.net.tcp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Holds the single socket client and the reconnect loop.
 */
public class NetManager {

	public  static String host = "192.168.0.11";
	public  static int port = 123;
	
	private static NetManager mNetManager;//单例
	private Client mClient;
	private Context mContext;
	
	private int retTime = 3;
	public static final Handler sHander = new android.os.Handler(Looper.getMainLooper());
	
	public NetManager(Context context) {
		this.mContext = context;
		mClient = new Client(context);
		// The constructor connects at once, using host and port as they are at that moment.
		// Changing the static fields afterwards affects only later reconnects. The state thread
		// starts with that connection; if it failed, the thread tries again after retTime seconds.
		imStateThread = new ImStateThread();
		imStateThread.isNet = mClient.onCreateSocketConnect(host, port);
		imStateThread.start();
	}
	
	/**
	 * 获取当前类的唯一实例
	 * @param context
	 * @return
	 */
	public static NetManager getInstance(Context context){
		// The context from the first call is kept. Contexts passed on later calls are ignored.
		if(mNetManager == null){
			mNetManager = new NetManager(context);
		}
		return mNetManager;
	}
	
	/**
	 * 发送数据给服务器
	 * @param msg
	 */
	public void sendData(String msg){
		mClient.send(msg);
	}
	
	/**
	 * 处理服务器返回的数据
	 * @param msg
	 */
	public void handData(String msg){
		msg.equals("ok");
	}
	
	
	/**
	 * 通知im连接状态发生改变
	 * @param connStatus
	 */
	public void notifyImConnectStatusChanged(int connStatus) {
		// Only status 0 wakes the waiting thread. It then marks the link as down and reconnects
		// after retTime seconds.
		if (connStatus == 0) {
			synchronized (imStateThread) {
				imStateThread.notifyAll();
			}
		}
	}
	
	private ImStateThread imStateThread;
	
	/**
	 * 开启一个线程来监听连接状态
	 *
	 */
	private class ImStateThread extends Thread {
		boolean isNet = false;

		@Override
		public void run() {
			// The loop alternates. It waits retTime seconds (3 s by default) and posts a connect,
			// then waits until notified that the link dropped.
			while (true) {
				try {
					sleep(1000 * retTime);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (!isNet) {
					sHander.post(new Runnable() {
						@Override
						public void run() {
							// The connect call runs on the main looper, not on this thread.
							mClient.onCreateSocketConnect(host, port);
						}
					});
					isNet = true;
				} else {
					try {
						synchronized (this) {
							this.wait();
							isNet = false;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
}
