/*
 * Keeps one non-blocking TCP connection per registered Server on a single NIO selector and moves
 * byte frames over them. Connects run as tasks on a shared thread pool, gated per server by
 * isFinished. ReadWriteThread selects in a loop: it drains readable channels into each server's
 * receivedLinkedList, tells observers the serverId, and flushes sendLinkedList when a key is
 * writable. GuardReadWriteThread reconnects servers that showed no traffic during a period. The
 * SYNC lock is shared by the selector loop, connect tasks and the close methods, so channel
 * registration, closing and key processing do not run at the same time.
 */
package com.evsarix.net.tcp;

import com.evsarix.common.JocApplication;
import com.evsarix.common.JocService;
import com.evsarix.common.config.LogUtil;
import com.evsarix.common.config.MessageCenter;
import com.evsarix.common.config.NetConfigUtil;
import com.evsarix.common.util.ByteCodec;
import com.evsarix.common.util.ProtocolCF;
import com.evsarix.common.util.ThreadPoolHelper;
import com.evsarix.model.Head;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Observable;
import java.util.Set;

/**
 * Observers are notified with the serverId, as an Integer, each time bytes arrive for that server,
 * and read them through getReceivedDataById.
 */
public class TcpWorker extends Observable {
  private static final String TAG = TcpWorker.class.getSimpleName();
  private Selector mSelector;
  private ReadWriteThread mReadWriteThread;
  private GuardReadWriteThread mGuardReadWriteThread;

  /**
   * Pause in ms after each selector pass, taken outside SYNC, which gives connect tasks and closes
   * their chance to take the lock.
   */
  private long lReadWriteSleep = 10;
  /**
   * select waits at most this many ms while the loop holds SYNC, so a connect task or closeClient
   * can block for up to that long.
   */
  private long lSelectorTimeout = 2000;
  /**
   * Guard period in ms; see GuardReadWriteThread for how one period without traffic leads to a
   * reconnect.
   */
  private long lGuardReadWriteSleep = 4000;
  /**
   * Used only as a lock object.
   */
  private byte[] SYNC = new byte[0];

  /**
   * Keyed by serverId; onCloseTcpClient clears it and sets it to null.
   */
  private HashMap<Integer, Server> mServerMap = new HashMap<Integer, Server>();

  /**
   * A server whose id is already in the map replaces the earlier one here, and the earlier one's
   * key is not closed. A server added after onCreateTcpClient has no key until its first onSend or
   * a guard check connects it.
   */
  public void addServerListener(Server server) {
    mServerMap.put(server.serverId, server);
  }

  /**
   * Returns the live map, not a copy, so changes made through it affect every lookup in this
   * class.
   */
  public synchronized HashMap<Integer, Server> getServerMap() {
    return mServerMap;
  }

  public void onCreateTcpClient() {
    try {
      // The read/write loop ends when it finds no selector, so the selector is opened before the
      // loop starts rather than left to the connect tasks that may run after it.
      openSelector();
    } catch (IOException e) {
      e.printStackTrace();
    }
    // Each connect is handed to the thread pool, so this loop returns before any channel is
    // registered.
    Set<Integer> keySet = mServerMap.keySet();
    for (Integer iValue : keySet) {
      Server server = mServerMap.get(iValue);
      if (server != null) {
        createSocketConnect(server);
      }
    }

    mReadWriteThread = new ReadWriteThread();
    mGuardReadWriteThread = new GuardReadWriteThread();
    mReadWriteThread.start();
    mGuardReadWriteThread.start();
  }

  /**
   * The reconnect is skipped while a connect for this server is still queued or running, or while
   * the network is inactive.
   */
  public void resetConnet(Server server) {
    closeClient(server);
    openClient(server);
  }

  public void closeClient(Server server) {
    try {
      synchronized (SYNC) {
        if (server != null) {
          SelectionKey selKey = server.selKey;
          if (selKey != null) {
            SocketChannel sChannel = (SocketChannel) selKey.channel();
            // Closing the channel also cancels its key, so isValid turns false and onSend takes
            // the reconnect path. selKey itself stays set until the next connect task replaces it.
            sChannel.close();
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void openClient(Server server) {
    if (server != null) {
      try {
        createSocketConnect(server);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  public void onCloseAllClient() {
    try {
      synchronized (SYNC) {
        Set<Integer> keySet = mServerMap.keySet();
        for (Integer iValue : keySet) {
          Server server = mServerMap.get(iValue);
          if (server != null) {
            SelectionKey selKey = server.selKey;
            if (selKey != null) {
              SocketChannel sChannel = (SocketChannel) selKey.channel();
              sChannel.close();
              selKey.cancel();
            }
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void onOpenAllClient() {
    try {
      synchronized (SYNC) {
        Set<Integer> keySet = mServerMap.keySet();
        for (Integer iValue : keySet) {
          Server server = mServerMap.get(iValue);
          if (server != null) {
            createSocketConnect(server);
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Synchronized on this, so two callers cannot both open a selector. It is reached from
   * onCreateTcpClient before the threads start and from connect tasks holding SYNC.
   */
  private synchronized void openSelector() throws IOException {
    if (mSelector == null) {
      mSelector = Selector.open();
    }
  }

  private void createSocketConnect(Server server) {
    LogUtil.out(TAG, "isActiveNetwork=: " + JocApplication.isActiveNetwork() + "......." );
    // isFinished is the per-server gate: it is false only while a connect task is queued or
    // running, so repeated calls from onSend, the guard or resetConnet start at most one connect
    // at a time.
    if (JocApplication.isActiveNetwork() && server.isFinished) {
      server.isAlive = false;
      server.isFinished = false;
      // Login state and the attempt count are reset because the new connection must log in again.
      server.isLoginVerify = false;
      server.iVerifyCount = 0;
      ThreadPoolHelper.getInstance().execute(new Runnable() {

        @Override
        public void run() {
          SocketChannel sChannel = null;
          try {
            // Waits for SYNC, which the selector loop holds during select, so registration never
            // runs while select is blocked on the same selector.
            synchronized (SYNC) {
              openSelector();// 打开多路分配器
              // The previous key is cancelled and its channel closed before registering the new
              // channel, so getServerBySelKey never matches a stale key.
              server.cancelSelectionKey();
              sChannel = createSocketChannel(server);
              // For a SocketChannel, validOps is connect, read and write, so the key can be
              // selected for each of these.
              server.selKey = sChannel.register(mSelector, sChannel.validOps());
              // The gate reopens only after the key is stored, so the guard does not start a
              // second connect for this server in between.
              server.isFinished = true;
              LogUtil.out(TAG, "socket on create success!!! serverId=: " + server.serverId);
            }
          } catch (Exception e) {
            // Unchecked failures too (a host that does not resolve, a closed selector): the gate
            // opens again, and a channel that got no key is closed.
            server.isFinished = true;
            if (sChannel != null && server.selKey == null) {
              try {
                sChannel.close();
              } catch (IOException e1) {
                e1.printStackTrace();
              }
            }
            e.printStackTrace();
          }
        }

      });
    }
  }

  /**
   * Starts a non-blocking connect and returns before it completes; processSelKey finishes it when
   * the key turns connectable. A port outside 0..65535 makes the InetSocketAddress constructor
   * throw before any channel is opened.
   */
  private SocketChannel createSocketChannel(Server server) throws IOException {
    // - 请求连接的服务器地址
    InetSocketAddress address = new InetSocketAddress(server.sHost, server.iPort);
    // - 打开一个连接
    SocketChannel socketChannel = SocketChannel.open();
    try {
      // - 设置是否阻塞
      socketChannel.configureBlocking(false);
      // - 设置保持连接
      socketChannel.socket().setKeepAlive(true);
      socketChannel.connect(address);
    } catch (IOException | RuntimeException e) {
      // connect throws for a host that does not resolve; the channel is not left open
      socketChannel.close();
      throw e;
    }

    return socketChannel;
  }

  /**
   * Resets the attempt count, so one more login frame can be sent even after earlier attempts used
   * up maxVerifyCount.
   */
  public void loginVerify(int serverId) {
    Server server = getServerById(serverId);
    if (server != null) {
      server.iVerifyCount = 0;
      loginVerify(server);
    }
  }

  private void loginVerify(Server server) {
    if (server != null) {
      try {
        SelectionKey selKey = server.selKey;
        // isWritable reads the ready set from the last select, so if the key was not selected as
        // writable on that pass, no login frame is sent.
        if (selKey != null && selKey.isValid() && selKey.isWritable()) {
          // With the default maxVerifyCount of 1, a count of 0 becomes 1 and the frame is sent.
          // Later writable passes see 1 and send nothing until a caller resets the count.
          if (server.iVerifyCount < server.maxVerifyCount) {
            server.iVerifyCount++;
            LogUtil.out(TAG, "login server.iVerifyCount: " + server.iVerifyCount);
            String headStr = new Head(MessageCenter.netId.CF_LOGIN_SERVER_VERIFY, "").toString();
            // The head text and this body text are joined and UTF-8 encoded, then framed by
            // ProtocolCF.getSendData before writing.
            String bodyStr = "\"Body\":null}";
            LogUtil.out(TAG, "login: " + headStr + bodyStr);
            byte[] bData = ProtocolCF.getInstance().getSendData((headStr + bodyStr).getBytes("utf-8"));
            ByteBuffer writeBuf = ByteBuffer.wrap(bData);
            SocketChannel sChannel = (SocketChannel) selKey.channel();
            sChannel.write(writeBuf);
            writeBuf.flip();
            writeBuf.clear();
            LogUtil.out(TAG, "login write data done.... ");
          }
        }
      } catch (Exception e) {
        // The login frame could not be written: the link is closed and marked dead, so it is
        // reconnected and the login sent again on the new connection.
        e.printStackTrace();
        server.isReadableOrWritable = false;
        closeClient(server);
      }
    }
  }

  /**
   * Public send path: writes at once when the key allows it; otherwise it queues the frame for the
   * selector loop and starts a reconnect.
   */
  public void onSend(int serverId, byte[] data) {
    Server server = mServerMap.get(serverId);
    LogUtil.out(TAG, "sendData hex=: " + ByteCodec.byte2HexStr(data));

    try {
      if (server != null) {
        SelectionKey selKey = server.selKey;
        LogUtil.out(TAG, "selKey=: " + selKey);
        if (selKey != null && selKey.isValid() && selKey.isWritable()) {
          // 需要登录验证且尚未登录时，先验证并缓存数据
          if (!server.isNotLoginVerify && !server.isLoginVerify) {
            // The count is reset so the login below goes out even if earlier attempts were used
            // up. The data then waits in the queue until setLoginVerifyById marks the server
            // verified.
            server.iVerifyCount = 0;
            loginVerify(server);
            offerData(server, data);
          } else {
            ByteBuffer writeBuf = ByteBuffer.wrap(data);
            SocketChannel sChannel = (SocketChannel) selKey.channel();
            // finishConnect returns true at once for an established connection. While the connect
            // is still pending it returns false, and this branch does nothing with the frame.
            if (sChannel.finishConnect()) {
              sChannel.write(writeBuf);
              // Example: for a 100-byte frame of which write took 60, the remaining 40 bytes go to
              // the head of the queue. The frame itself was never queued, so only that tail is
              // kept.
              server.keepUnsent(data, writeBuf);
              writeBuf.flip();
              writeBuf.clear();
              LogUtil.out(TAG, "立即selKey: " + selKey + " serverId=: " + serverId);
            }
          }
        } else {
          // Also reached when the key is valid but was not writable on the last select.
          // createSocketConnect then replaces that key with a new connection unless a connect is
          // already in flight.
          createSocketConnect(server);
          offerData(server, data);
        }
      }
    } catch (Exception e) {
      // Any failure, including a write on a closed channel, takes the same reconnect-and-queue
      // path.
      e.printStackTrace();
      createSocketConnect(server);
      offerData(server, data);
    }
  }

  /**
   * Queue bound: when the queue holds 21 or more entries, the oldest is dropped before the new
   * offer, so an offer into 21 entries still leaves 21.
   */
  private void offerData(Server server, byte[] data) {
    // Locks on the list, as the flush and deleteTimeOutData do, since callers queue from their
    // own threads.
    synchronized (server.sendLinkedList) {
      if (server.sendLinkedList.size() > 20) {
        server.sendLinkedList.poll();
        LogUtil.out(TAG, "数据被压出sendLinkedList serverId=: " + server.serverId);
      }

      try {
        boolean isOffer = false;
        int size = server.sendLinkedList.size();
        for (int i = 0; i < size; i++) {
          byte[] temp = server.sendLinkedList.get(i);
          // equals on arrays compares references, so only the very same array instance counts as
          // already queued. A copy with equal bytes is added again.
          if (temp.equals(data)) {
            isOffer = true;
            break;
          }
        }

        if (!isOffer) {
          server.sendLinkedList.offer(data);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Called from the selector loop on each writable pass, with SYNC held.
   */
  private void onSend(Server server) throws IOException {
    if (!server.isNotLoginVerify && !server.isLoginVerify) {
      // Retries login only while iVerifyCount is below maxVerifyCount; otherwise the pass sends
      // nothing and the queue keeps waiting.
      loginVerify(server);
    } else {
      synchronized (server.sendLinkedList) {
        LinkedList<byte[]> listData = server.sendLinkedList;
        if (listData.size() > 0) {
          SocketChannel sChannel = (SocketChannel) server.selKey.channel();
          if (sChannel.finishConnect()) {
            byte[] data;
            // poll removes each entry before it is written; a failed write loses that entry, and
            // the bytes a partial write leaves go back to the head of the queue for the next pass.
            while (true) {
              data = listData.poll();
              if (data == null) {
                break;
              }
              ByteBuffer writeBuf = ByteBuffer.wrap(data);
              sChannel.write(writeBuf);
              // Stops at a partial write: the tail is already back at the head of the queue, and
              // writing further now would send later frames before it.
              if (!server.keepUnsent(data, writeBuf)) {
                break;
              }
              writeBuf.flip();
              writeBuf.clear();
            }
            LogUtil.out(TAG, "缓存selKey: " + server.selKey + " serverId=: " + server.serverId);
          }
        }
      }
    }
  }

  /**
   * Runs on the read/write thread with SYNC held, once per selected key, handling connect, then
   * read, then write.
   */
  private void processSelKey(SelectionKey selKey) {
    Server server = getServerBySelKey(selKey);
    if (server == null) {
      LogUtil.out(TAG, "do processSelKey,server is null of  SelectionKey=: " + selKey);
    } else {
      try {
        if (selKey.isValid() && selKey.isConnectable()) {
          SocketChannel sChannel = (SocketChannel) selKey.channel();
          // A connect still pending leaves the key for a later pass. A refused or failed connect
          // throws here, the catch marks the server dead, and the guard reconnects it.
          if (!sChannel.finishConnect()) {
            return;
          }
        }

        if (selKey.isValid() && selKey.isReadable()) {
          // Any read or write event marks the server live for the guard's current period.
          server.isReadableOrWritable = true;
          ByteBuffer readBuf = ByteBuffer.allocate(1024);
          readBuf.clear();
          ByteArrayOutputStream bos = new ByteArrayOutputStream();
          SocketChannel sChannel = (SocketChannel) selKey.channel();
          if (sChannel.finishConnect()) {
            // Drains the channel in 1024-byte chunks until read returns 0 (nothing more for now)
            // or -1 (peer closed, which closes the channel once the bytes are handed on). The
            // gathered bytes become one entry in receivedLinkedList, so a single entry may hold
            // part of a message or several messages.
            while (true) {
              int size = sChannel.read(readBuf);
              if (size > 0) {
                byte[] bArray = readBuf.array();
                bos.write(bArray, 0, size);
                readBuf.clear();
              } else {
                if (bos.size() > 0) {
                  byte[] revData = bos.toByteArray();
                  LogUtil.out(TAG, "recv hex: " + ByteCodec.byte2HexStr(revData));
                  server.receivedLinkedList.offer(revData);
                  // Observable notifies only after setChanged. Observers run here on the
                  // read/write thread with SYNC held, so a slow observer delays select and any
                  // waiting connect task.
                  setChanged();
                  notifyObservers(server.serverId);
                  bos.close();
                }
                if (size < 0) {
                  // 对方关闭了连接：关闭通道并标记为不在线，守护线程或下次发送会重连
                  sChannel.close();
                  server.isReadableOrWritable = false;
                  return;
                }
                break;
              }
            }
          } else {
            return;
          }
        }

        if (selKey.isValid() && selKey.isWritable()) {
          server.isReadableOrWritable = true;
          onSend(server);
        }
      } catch (IOException e) {
        // An IOException from finishConnect, read or write marks the link dead. The channel is
        // left as it is, and the next reconnect closes it through cancelSelectionKey.
        if (server != null) {
          server.isReadableOrWritable = false;
        }
      }
    }
  }

  /**
   * Linear scan comparing each server's current key; a server whose key has been replaced no
   * longer matches the old one.
   */
  private Server getServerBySelKey(SelectionKey selKey) {
    Server server = null;
    Set<Integer> keySet = mServerMap.keySet();
    for (Integer iValue : keySet) {
      Server iServer = mServerMap.get(iValue);
      if (iServer != null) {
        if (selKey.equals(iServer.selKey)) {
          server = iServer;
          break;
        }
      }
    }
    return server;
  }

  private Server getServerById(int serverId) {
    Server server = mServerMap.get(serverId);
    return server;
  }

  /**
   * Returns the server's live receive queue, which the selector thread keeps appending to. An
   * unknown id gets a new empty list that belongs to no server.
   */
  public LinkedList<byte[]> getReceivedDataById(int serverId) {
    LinkedList<byte[]> linkedList = new LinkedList<byte[]>();
    Server server = getServerById(serverId);
    if (server != null) {
      linkedList = server.receivedLinkedList;
    }
    return linkedList;
  }

  /**
   * isLoginVerify is set true only here, so queued data for a server that needs login waits until
   * this is called with true.
   */
  protected void setLoginVerifyById(int serverId, boolean isLoginSuc) {
    Server server = getServerById(serverId);
    if (server != null) {
      server.isLoginVerify = isLoginSuc;
    }
  }

  protected void setAliveById(int serverId, boolean isAlive) {
    Server server = getServerById(serverId);
    if (server != null) {
      server.isAlive = isAlive;
    }
  }

  /**
   * With true, the login step is skipped, and the guard no longer clears the liveness flag for
   * this server.
   */
  protected void setNotLoginVerifyById(int serverId, boolean isNotNeedLogin) {
    Server server = getServerById(serverId);
    if (server != null) {
      server.isNotLoginVerify = isNotNeedLogin;
    }
  }

  /**
   * Expects a registered serverId, since server is used without a null check.
   */
  protected void offerTimeRunnable(int serverId, long dataId, Runnable runnable) {
    Server server = getServerById(serverId);
    server.mapTimeRunnable.put(dataId, runnable);
  }

  /**
   * 删除数据的定时引用
   *
   * @param isRemove 是否同时将runnable从Handler中移除
   */
  protected void deleteTimeRunnable(int serverId, long dataId, boolean isRemove) {
    Server server = getServerById(serverId);
    LogUtil.out(TAG, "serverId=: " + serverId + " server=: " + server);
    if (server != null) {
      HashMap<Long, Runnable> hashMap = server.mapTimeRunnable;
      synchronized (hashMap) {
        // With isRemove false only the map entry is removed, and a runnable already posted to the
        // handler stays posted.
        if (isRemove) {
          Runnable runnable = hashMap.get(dataId);
          if (runnable != null) {
            JocService.sHandler.removeCallbacks(runnable);
          }
        }
        hashMap.remove(dataId);
      }
    }
  }

  /**
   * 删除发送队列中超时的缓存数据：逐个查找，只删除匹配的数据包。
   *
   * @param netId netId[1] 与数据包中的子命令比对，netId[0] 仅用于日志
   */

  protected void deleteTimeOutData(int serverId, long dataId, Integer[] netId) {
    // The server must exist. The send-queue lock is held throughout, and deleteTimeRunnable takes
    // the runnable map's lock inside it.
    Server server = getServerById(serverId);
    synchronized (server.sendLinkedList) {
      byte[] data;
      boolean isFind = false;
      LinkedList<byte[]> listData = server.sendLinkedList;
      Iterator<byte[]> iterator = listData.iterator();
      if (listData.size() > 0) {
        while (true) {
          // Only the matching entry is removed; the entries scanned before it, and every entry
          // when nothing matches, stay queued.
          data = iterator.hasNext() ? iterator.next() : null;
          if (data == null) {
            break;
          }
          switch (serverId) {
            case NetConfigUtil.GPS_SERVER_ID:
              // Only server 101, command byte 139 at offset 2, is matched, by comparing its
              // sub-command with netId[1]. Other servers and commands never match, and their queue
              // is kept.
              int cmd = data[2] & 0xff;
              switch (cmd) {
                case MessageCenter.netId.GPS_CTL_CENTER:
                  // The sub-command is the first body byte (offset 9), in BCD as
                  // sendCtlToServerGPS writes it; a 17-byte frame (6-byte body) has none, nor has a
                  // netId[1] of 0 or less.
                  int subCmd = data.length > 17 ? data[9] & 0xff : -1;
                  int sub = netId.length > 1 && netId[1] > 0 ? ByteCodec.intStr2Bcd(netId[1] + "")[0] & 0xff : -1;
                  if (netId.length > 1 && subCmd == sub) {
                    iterator.remove();
                    // The matching packet's timer reference is dropped with it; isRemove false
                    // leaves the handler untouched.
                    deleteTimeRunnable(serverId, dataId, false);
                    isFind = true;
                  }
                  break;
              }
              break;
          }

          data = null;
          // Stops after the first match, so at most one packet is removed per call.
          if (isFind) {
            LogUtil.out(TAG, "delete timeout data dataId=: " + dataId + " netId=: " + netId[0] + " serverId=: "
                + server.serverId);
            break;
          }
        }
      }
    }
  }

  /**
   * Interrupts both threads, closes every channel and the selector, then sets the map to null.
   * After that, onCreateTcpClient, addServerListener and the lookups throw, so the instance cannot
   * be started again.
   */
  public void onCloseTcpClient() throws IOException {
    interruptReadWriteThread();
    interruptmGuardReadWriteThread();
    onCloseAllClient();
    closeSelector();
    clearServerMap();
  }

  private void closeSelector() throws IOException {
    if (mSelector != null) {
      mSelector.close();
      mSelector = null;
    }
  }

  private void clearServerMap() {
    if (mServerMap != null) {
      mServerMap.clear();
      mServerMap = null;
    }
  }

  private void interruptReadWriteThread() {
    if (mReadWriteThread != null) {
      mReadWriteThread.interrupt();
      mReadWriteThread = null;
    }
  }

  private void interruptmGuardReadWriteThread() {
    if (mGuardReadWriteThread != null) {
      mGuardReadWriteThread.interrupt();
      mGuardReadWriteThread = null;
    }
  }

  // 监视服务器死活线程
  private class GuardReadWriteThread extends Thread {
    /**
     * Each period: a server that is not connecting and had no read or write event is reconnected.
     * For example, a server that needs login and had traffic before the 4 s check has its flag
     * cleared there. If nothing arrives before the 8 s check, it is reconnected then. Servers with
     * isNotLoginVerify keep their flag, so only a failure sets it false for them.
     */
    @Override
    public void run() {
      try {
        while (true) {
          sleep(lGuardReadWriteSleep);

          Set<Integer> keySet = mServerMap.keySet();
          for (Integer iValue : keySet) {
            Server iServer = mServerMap.get(iValue);
            if (iServer != null) {
              if (iServer.isFinished && !iServer.isReadableOrWritable) {
                createSocketConnect(iServer);
              } else if (!iServer.isNotLoginVerify) {
                iServer.isReadableOrWritable = false; // 每个周期都要有读写，否则下个周期被认为是已经不在线
              }
            }
          }
        }
      } catch (InterruptedException e) {
        // An interrupt during sleep lands here and ends the thread; any other exception also ends
        // it, and no more checks run.
        e.printStackTrace();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  private class ReadWriteThread extends Thread {
    @Override
    public void run() {
      // Runs until it finds mSelector null; an interrupt alone does not end it.
      while (true) {
        try {
          synchronized (SYNC) {
            if (mSelector == null) {
              break;
            }
            mSelector.select(lSelectorTimeout);
            if (mSelector != null) {
              Set<SelectionKey> selectionKeySet = mSelector.selectedKeys(); // 多路复用器的选择键集合。
              // The selected-key set is cleared after processing, so the next pass sees only the
              // keys that select reports again.
              for (SelectionKey selKey : selectionKeySet) {
                processSelKey(selKey);
              }
              selectionKeySet.clear();
            }
          }
          sleep(lReadWriteSleep);
        } catch (IOException e) {
          e.printStackTrace();
        } catch (InterruptedException e) {
          // Clears mReadWriteThread and sets the interrupt again. The loop itself keeps running
          // until closeSelector has set mSelector to null.
          interruptReadWriteThread(); // 中断读写线程
        }
      }
    }

  }

  /**
   * Per-connection state, read and written by callers' threads, the pool's connect tasks, the
   * selector loop and the guard.
   */
  public static class Server {
    // --server id
    public int serverId;
    // --sHost
    public String sHost;
    // - 服务器地址的端口号
    public int iPort;
    // - 连接钥匙
    public SelectionKey selKey;
    // - 是否有活
    public boolean isAlive = false;
    // - 是否已经初始化完毕
    public boolean isFinished = true;
    // - 访问服务器的验证
    public boolean isLoginVerify = false;
    // - 是否不需要登录认证
    public boolean isNotLoginVerify = false;
    // - 已经验证的次数
    public int iVerifyCount = 0;
    // - 最大验证的次数
    public int maxVerifyCount = 1;
    // - the server is work or no
    public boolean isReadableOrWritable = true;
    // - opearte the operation of synchronize
    private byte[] SYNC = new byte[0];
    // - 发送队列
    public LinkedList<byte[]> sendLinkedList;
    // - 接收队列
    public LinkedList<byte[]> receivedLinkedList;
    // - 数据定时引用
    public HashMap<Long, Runnable> mapTimeRunnable;

    /**
     * The queues and timer map start empty; selKey stays null until the first connect task
     * registers a channel.
     */
    public Server(int serverId, String sHost, int iPort) {
      this.serverId = serverId;
      this.sHost = sHost;
      this.iPort = iPort;
      sendLinkedList = new LinkedList<byte[]>();
      receivedLinkedList = new LinkedList<byte[]>();
      mapTimeRunnable = new HashMap<Long, Runnable>();
    }

    /**
     * Runs under SYNC from the connect task, before the new channel is registered.
     */
    private void cancelSelectionKey() throws IOException {
      if (selKey != null) {
        selKey.cancel();
        // 关闭旧连接，重连时不留下打开的 socket
        selKey.channel().close();
        selKey = null;
      }
    }

    /**
     * A non-blocking write may take only part of a packet: the bytes left go back to the head of
     * the send queue, to be written first on the next writable pass. Returns false then.
     */
    public boolean keepUnsent(byte[] data, ByteBuffer writeBuf) {
      // Example: a 100-byte frame of which write took 60 has its buffer position at 60, so bytes
      // 60 to 99 (40 bytes) are put back first.
      if (!writeBuf.hasRemaining()) {
        return true;
      }
      // The flush already holds this lock on the same thread, and Java lets that thread enter it
      // again.
      synchronized (sendLinkedList) {
        sendLinkedList.addFirst(Arrays.copyOfRange(data, writeBuf.position(), data.length));
      }
      return false;
    }
  }

}
