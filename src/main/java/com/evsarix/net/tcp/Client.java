/*
 * Keeps one non-blocking TCP connection to a host and port. onCreateSocketConnect closes any
 * previous channel and selector, connects, registers the channel and starts a read thread. That
 * thread logs incoming bytes and closes its link when the server closes or an error occurs. send
 * writes UTF-8 text on the current channel, and disClose closes and forgets everything.
 */
package com.evsarix.net.tcp;

import android.content.Context;
import android.os.Handler;

import com.evsarix.common.config.LogUtil;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Iterator;

public class Client {
	
	private static final String TAG = Client.class.getSimpleName();
	private SocketChannel socketChannel;
	private SocketChannel readChannel;
	private Selector selector;
	private InetSocketAddress mInetSocketAddress;
	private Context mContext;
	/**
	 * Replaced by a wrapped array on each send, so its 1024-byte capacity does not limit message
	 * size.
	 */
	private ByteBuffer writeBuf = ByteBuffer.allocate(1024);
	private ChannelReadThread mReadThread;
	
	public Client() {
		super();
	}
	
	public Client(Context c) {
		mContext = c;
	}
	
	/**
	 * Returns true only when the connect, the switch to non-blocking mode and the registration all
	 * succeeded and the read thread started; any exception leaves false.
	 */
	public boolean onCreateSocketConnect(String host, int port) {
		boolean connstate = false;
		mInetSocketAddress = new InetSocketAddress(host, port);
		if (mInetSocketAddress != null) {
			try {
				if (socketChannel != null && socketChannel.isConnected()) {
					socketChannel.close();
				}
				// The old selector is closed too, which ends the old read thread.
				if (selector != null) {
					selector.close();
				}
				socketChannel = null;
				// The connect happens in blocking mode, so this call waits for the connection (or
				// throws) before non-blocking mode is set.
				socketChannel = SocketChannel.open(mInetSocketAddress);
				socketChannel.configureBlocking(false);	
				selector = Selector.open();
				// validOps of a SocketChannel covers connect, read and write, but the read thread
				// acts only on readable keys.
				socketChannel.register(selector, socketChannel.validOps());
				if (selector != null) {
					mReadThread = new ChannelReadThread();
					mReadThread.start();
					connstate = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return connstate;
	}
	
	/**
	 * run does nothing; name() removes any pending posts of this Runnable from this handler's
	 * queue.
	 */
	class ChannelReadThreadgg extends Handler implements Runnable {

		@Override
		public void run() {
			
		}
		
		public void name() {
			removeCallbacks(this);
		}
	}
	
	
	/**
	 * channel读取处理线程类
	 */
	private class ChannelReadThread  extends Thread {
		// The selector and channel of the connection this thread was started for; a reconnect
		// leaves them to this thread, which closes them as it ends.
		private final Selector mSelector = Client.this.selector;
		private final SocketChannel mChannel = Client.this.socketChannel;

		@Override
		public void run() {
			try {
				while (true) {
					Selector selector = mSelector;
					// select blocks until a key is ready; once this selector is closed, the next
					// select throws, and the catch turns that into close().
					int size = selector.select();
					if (size > 0) {
						Iterator<SelectionKey> selectedKeyIter = selector.selectedKeys().iterator();
						SelectionKey sKey = null;
						while (selectedKeyIter.hasNext()) {
							sKey = selectedKeyIter.next();
							selector.select();
							if (sKey.isValid() && sKey.isReadable()) {
								Client.this.readChannel = (SocketChannel) sKey.channel();
								ByteArrayOutputStream bos = new ByteArrayOutputStream();
								ByteBuffer bf = ByteBuffer.allocate(1024);
								bf.clear();
								int read;
								// Drains the channel at most 1024 bytes per read, until read
								// returns 0 (nothing more for now) or -1 (end of stream).
								while ((read = Client.this.readChannel.read(bf)) > 0) {
									bos.write(bf.array(), 0, bf.position());
									bf.clear();
								}
								if (bos.size() > 0) {
									// Decoded with the platform default charset, while send
									// encodes UTF-8.
									String receividMsg = new String(bos.toByteArray());
									LogUtil.out(TAG, "nihao12: " + receividMsg);
								}
								if (read < 0) {
									// 服务器关闭了连接：关闭通道和选择器，线程结束
									close();
									return;
								}
							}
							// Handled: the next select reports the key again when it is ready.
							selectedKeyIter.remove();
						}
						sleep(10);			
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// The link is closed as well, so the client no longer looks connected.
				close();
			}
			
			super.run();
		}

		private void close() {
			try {
				mChannel.close();
				mSelector.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Encodes the text as UTF-8 and issues one write on the non-blocking channel; exceptions are
	 * printed, not rethrown.
	 */
	public void send(String data) {
		try {
			byte[] bData = data.getBytes("UTF-8");
			writeBuf.clear();
			writeBuf = ByteBuffer.wrap(bData);
			if (socketChannel != null && socketChannel.isOpen()) {
				socketChannel.write(writeBuf);
				writeBuf.flip();
				socketChannel.register(selector, socketChannel.validOps());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Closing the selector ends the read thread through its exception path; the fields are nulled,
	 * so send does nothing until the next connect.
	 */
	public void disClose() {
		try {
			if (socketChannel != null) {
				socketChannel.close();
			}
			if (selector != null) {
				selector.close();
			}
			socketChannel = null;
			selector = null;
			mInetSocketAddress = null;
			mReadThread = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
