/*
 * A heartbeat thread that wakes every three seconds and checks each server held by the TCP worker.
 * While a registered server is down it counts missed beats per server, tries to resend GPS data on
 * each beat, and after five misses asks the worker to reset that connection; a live server clears
 * its count. It waits without checking while no phone number, network or worker is present, and
 * ends once the worker has no server map or the loop throws.
 */
package com.evsarix.net.tcp;

import com.nortenex.obd.vo.VehicleInfo;
import com.evsarix.common.JocApplication;
import com.evsarix.common.config.LogUtil;

import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;
import java.util.HashMap;
import java.util.Set;

/** 心跳 */
public class Beat extends Thread {
    private static final String TAG = Beat.class.getSimpleName();

    /**
     * Missed beats are counted for each server on its own, and a server's count starts again once
     * it is alive.
     */
    private HashMap<Integer, Integer> checkCounts = new HashMap<Integer, Integer>();// 每个服务未连接上的次数
    private int maxCheckCount = 5;// 最大测试连接上的次数
    /**
     * With 3 seconds here and a limit of 5, a server that stays down is reset after about 15
     * seconds, on its fifth missed beat.
     */
    private int lifeCycle = 3;// 心跳间隔时间（秒）

    @Override
    public void run() {
        try {
            while (true) {
                sleep(lifeCycle * 1000);
                if (String.valueOf(JocApplication.getPhoneNumber()).equals(""))
                    continue;
                if (!JocApplication.isActiveNetwork())
                    continue;// 判断网络
                TcpWorker worker = NetWorker.getInstance().getTCP();
                if (worker == null)
                    continue;
                HashMap<Integer, TcpWorker.Server> serverList = worker.getServerMap();
                if (serverList == null)
                    break;
                Set<Integer> kvset = worker.getServerMap().keySet();
                for (Integer iValue : kvset) {
                    TcpWorker.Server iServer = serverList.get(iValue);
                    if (iServer == null)
                        continue;
                    VehicleInfo vehicleInfo = JocApplication.getVehicleInfo();
                    if (iServer.isFinished && vehicleInfo != null && JocApplication.isGpsTcpLogin()) {
                        // Runs on every beat while these conditions hold, whether or not the
                        // server is alive, so a login is sent again each cycle.
                        NetWorker.getInstance().loginGpsServer(vehicleInfo.getSimcard());
                    }
                    if (iServer.isFinished && !iServer.isAlive) {// 注册完成后，且服务断开连接
                        // The first miss stores 1 and each later one adds 1, until the limit is
                        // reached and the entry is removed to start again.
                        int checkCount = checkCounts.containsKey(iValue) ? checkCounts.get(iValue) + 1 : 1;
                        checkCounts.put(iValue, checkCount);
                        LogUtil.out(TAG, "serverId=: " + iServer.serverId + " checkCount=: " + checkCount);
                        beat(iServer);
                        if (checkCount >= maxCheckCount) {// 未连接上服务的次数达到最大值
                            worker.resetConnet(iServer);
                            checkCounts.remove(iValue);
                        }
                    } else if (iServer.isAlive) {
                        checkCounts.remove(iValue);
                    }
                }

            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void beat(TcpWorker.Server server) {
        try {
            SelectionKey selKey = server.selKey;
            if (selKey != null) {
                LogUtil.out(TAG, "Beat==selKey=: " + selKey + " readyOps=: " + selKey.readyOps());
                // No ready operations is taken as a stalled connection: the whole connect is
                // restarted and nothing is written this beat.
                if (selKey.readyOps() == 0) {// 处于阻塞状态
                    NetWorker.getInstance().startConnectServer();
                    return;
                }
            }
            if (selKey != null && selKey.isValid() && selKey.isWritable()
                    && (server.isNotLoginVerify || server.isLoginVerify)) {
                byte data[] = NetWorker.getInstance().getSendToServerGPSData();
                ByteBuffer writeBuf = ByteBuffer.wrap(data);

                SocketChannel sChannel = (SocketChannel) selKey.channel();

                // For a channel still connecting this returns false, and the beat sends nothing.
                if (sChannel.finishConnect()) {// 连接成功
                    // A single write call may send only part of the buffer; the rest goes back to
                    // the head of the server's send queue.
                    sChannel.write(writeBuf);
                    server.keepUnsent(data, writeBuf);
                    writeBuf.flip();
                    // clear only resets this local buffer's position and limit; it drops no bytes.
                    writeBuf.clear();
                    LogUtil.out(TAG, "Beat==立即selKey: " + selKey + " serverId=: " + server.serverId);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
