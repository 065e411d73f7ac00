/*
 * Singleton TCP client that keeps one Netty connection to a configured server for a user token and
 * sends protobuf Message frames built around a shared Header. It reports connection statuses and
 * received messages through NettyEventCenter. start() needs both a server and a token; it tears
 * down old state, creates the executor factory, builds the header and calls resetConnect.
 * ResetConnectRunnable then rebuilds the Bootstrap and loops in connectServer until it connects or
 * is stopped. On connect it installs the idle heartbeat handlers and sends a login (type 1), and
 * TCPReadHandler calls resetConnect(true) when the channel drops.
 */
package com.zenvora.yxapp.thirdparty.nettyclient.netty;

import android.text.TextUtils;

import common.app.debug.log.DebugLogger;

import com.zenvora.yxapp.core.NetworkMonitor;
import com.zenvora.yxapp.app.net.HttpManager;
import com.zenvora.yxapp.util.PrefsManager;
import com.zenvora.yxapp.util.CommonParams;
import com.zenvora.yxapp.util.LogUtils;
import com.zenvora.yxapp.thirdparty.nettyclient.eventCenter.NettyEventCenter;
import com.zenvora.yxapp.thirdparty.nettyclient.eventCenter.NettyEventListener;
import com.zenvora.yxapp.thirdparty.nettyclient.protobuf.message.Body;
import com.zenvora.yxapp.thirdparty.nettyclient.protobuf.message.Header;
import com.zenvora.yxapp.thirdparty.nettyclient.protobuf.message.Message;
import com.zenvora.yxapp.thirdparty.nettyclient.protobuf.message.SingleMessage;
import com.zenvora.yxapp.thirdparty.nettyclient.threadpool.ExecutorServiceFactory;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelOption;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.timeout.IdleStateHandler;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import kascend.core.KSDevice;

public class NettyClient {
    private static final String TAG = "NettyClient";
    /**
     * Set under the NettyClient.class lock in resetConnect and cleared when ResetConnectRunnable
     * finishes or close runs; while it is true, start and resetConnect return at once.
     */
    private boolean isReconnecting = false;
    /**
     * Milliseconds, used as the backoff step in connectServer and as the wait when the network is
     * down.
     */
    private int reconnectInterval = 3000;
    private int connectTimeout = 10000;
    /**
     * Reader-idle time in ms; after 10 s with nothing read, HeartbeatHandler sends a heartbeat.
     */
    private int heartbeatInterval = 10000;

    private String mNettyServer;
    private int mNettyPort;
    private String mUserToken;

    /**
     * Volatile because the reconnect thread writes it while callers and Netty handlers read it.
     */
    private volatile Channel channel;
    private volatile Bootstrap bootstrap;

    private ExecutorServiceFactory mThreadGroup;

    /**
     * Set by close and cleared only by start; it ends connectServer's loop and makes reConnect
     * return 8.
     */
    private boolean isStop = false;
    private Header msgheader;


    /**
     * Never reset, so only the first successful connect reports status 1 and later reconnects
     * report 3.
     */
    private boolean loginConnected = false;

    private static NettyClient instance = new NettyClient();

    private NettyClient() {
    }

    private void closeChannel() {
        try {
            if (channel != null) {
                channel.close();
                // The channel's own event loop is shut down too, and the finally clears channel
                // even when closing throws.
                channel.eventLoop().shutdownGracefully();
            }
        } catch (Exception e) {
            LogUtils.debug(TAG, " closeChannel  Exception  = " + e);
            e.printStackTrace();
        } finally {
            channel = null;
        }
    }

    // Returns 7 when connected, 8 when the connection failed or was stopped.
    private int connectServer() {
        LogUtils.debug(TAG, " connectServer  isStop = " + isStop);
        int retryTime = 0;
        while (!isStop) {
            // With no network it waits one interval and then still tries to connect.
            if (!NetworkMonitor.getInstance().isNetworkAvailable()) {
                LogUtils.debug(TAG , "Network  not Available ");
                try{
                    Thread.sleep(reconnectInterval);
                }catch(Exception e){}
            }

            if (TextUtils.isEmpty(mNettyServer)) {
                return 8;
            }

            String localAddress = mNettyServer;
            int localPort = mNettyPort;
            try {
                // sync() blocks this reconnect thread until the connect succeeds or fails, for at
                // most connectTimeout (10 s).
                channel = bootstrap.connect(localAddress, localPort).sync().channel();
            } catch (Exception e) {
                channel = null;
            }

            if (channel != null) {
                return 7;
            }

            // retryTime starts at 0, so the first retry is immediate; then the waits are 3000,
            // 6000, 9000 ms and so on, reaching 60000 at retry 20, and every later wait is capped
            // at 60000.
            long sleepTime = reconnectInterval * retryTime;
            if (sleepTime > 60 * 1000) {
                sleepTime = 60 * 1000;
            }
            try {
                LogUtils.debug(TAG, " sleepTime =  " + sleepTime);
                retryTime++;
                Thread.sleep(sleepTime);
            } catch (InterruptedException e) {
                // An interrupt ends the loop and the method reports 8.
                break;
            }
        }

        return 8;
    }

    public static NettyClient getInstance() {
        return instance;
    }

    /**
     * Synchronized so that two rebuilds cannot race. The previous group is shut down before it is
     * replaced. Each rebuild makes a 3-thread NIO group, turns off Nagle's delay for small frames
     * and sets the connect timeout. TCPChannelInitializerHandler is installed for every new
     * channel.
     */
    private synchronized void initBootstrap() {
        try {
            if (bootstrap != null) {
                bootstrap.group().shutdownGracefully();
            }
        } finally {
            bootstrap = null;
        }

        final NioEventLoopGroup group = new NioEventLoopGroup(3);
        bootstrap = new Bootstrap();
        bootstrap.group(group).channel(NioSocketChannel.class);
        bootstrap.option(ChannelOption.TCP_NODELAY, true);
        bootstrap.option(ChannelOption.CONNECT_TIMEOUT_MILLIS, connectTimeout);
        bootstrap.handler(new TCPChannelInitializerHandler(this));
    }

    // Status: 6 reconnecting, 7 connected, 8 connect failed, 9 no server set.
    private void onConnectStatusCallback(int connectStatus) {
        LogUtils.debug(TAG, "connectStatus = " + connectStatus);

        // The heartbeat handlers are added before the login is sent, so idle detection already
        // covers the login exchange; the login is sent only when a token is set.
        if (connectStatus == 7) {
            if (!loginConnected) {
                loginConnected = true;
                HttpManager.getInstance().reportSocketStatus(1);
            } else {
                HttpManager.getInstance().reportSocketStatus(3);
            }
            addHeartbeatHandler();
            if (!TextUtils.isEmpty(mUserToken)) {
                // 1: login
                sendMsgInner(1);
            }

        } else if (connectStatus == 8) {
            // A failure is reported to HttpManager only when a stored token2 exists.
            String token2 = PrefsManager.getInstance().getToken2();
            if (!TextUtils.isEmpty(token2)) {
                HttpManager.getInstance().reportSocketStatus(2);
            }
        }

        // Every status, including 6 and 9, also reaches the listeners registered for that number
        // through dispatchEvent's Integer branch.
        NettyEventCenter.dispatchEvent(false, connectStatus);
    }

    private int reConnect() {
        LogUtils.debug(TAG, "reConnect isStop = " + isStop);
        // Each attempt starts from a fresh Bootstrap; when the client is stopped it returns 8
        // without connecting.
        if (!isStop) {
            initBootstrap();
            return connectServer();
        }
        return 8;
    }

    public void addHeartbeatHandler() {
        if (channel == null || !channel.isActive() || channel.pipeline() == null) {
            return;
        }
        try {
            // The handlers are keyed by simple class name, so calling this again after a reconnect
            // replaces them instead of adding duplicates; HeartbeatHandler goes just before
            // TCPReadHandler and is skipped if that handler is absent.
            if (channel.pipeline().get(IdleStateHandler.class.getSimpleName()) != null) {
                channel.pipeline().remove(IdleStateHandler.class.getSimpleName());
            }
            channel.pipeline().addFirst(IdleStateHandler.class.getSimpleName(), new IdleStateHandler(heartbeatInterval, 0, 0, TimeUnit.MILLISECONDS));

            if (channel.pipeline().get(HeartbeatHandler.class.getSimpleName()) != null) {
                channel.pipeline().remove(HeartbeatHandler.class.getSimpleName());
            }

            if (channel.pipeline().get(TCPReadHandler.class.getSimpleName()) != null) {
                channel.pipeline().addBefore(TCPReadHandler.class.getSimpleName(), HeartbeatHandler.class.getSimpleName(), new HeartbeatHandler(this));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void close() {
        // Keeps mNettyServer, so a later start() can reconnect to the same server.
        close(false);
    }

    public ExecutorServiceFactory getLoopGroup() {
        return mThreadGroup;
    }

    public Header getMsgHeader() {
        return msgheader;
    }

    public void initHeadMessage(String token) {
        // A null token keeps an existing header; with no header yet, a tokenless one is built.
        if (token == null && msgheader != null) {
            return;
        }

        Header.Builder head = Header.newBuilder();
        if (token != null) {
            head.setToken(token);
        }

        if (KSDevice.getInstance().getDeviceId() != null) {
            head.setId(KSDevice.getInstance().getDeviceId());
        }
        head.setAv("142");
        head.setSv("0.1");

        Map<String, String> map = CommonParams.deviceInfo;

        if (map.get("device_manufacturer") != null) {
            head.setDi(map.get("device_manufacturer"));
        }
        if (map.get("device_versionid") != null) {
            head.setDv(map.get("device_versionid"));
        }

        head.setAi(1002);
        msgheader = head.build();
    }

    public void receiveMsg(Message body) {
        SingleMessage singleMessage = null;
        // Each SingleMessage is dispatched separately with the body's ack flag; an empty body
        // dispatches nothing.
        for (int i = 0; i < body.getBody().getMsgsCount(); i++) {
            singleMessage = body.getBody().getMsgs(i);
            NettyEventCenter.dispatchEvent(body.getBody().getAck(), singleMessage);
        }
    }

    public void registerNettyListener(NettyEventListener listener, int[] messageTypes) {
        LogUtils.debug(TAG, "registerNettyListener  " + listener);
        NettyEventCenter.registerEventListener(listener, messageTypes);
        // start() connects only when a server and token are set and no connection is active or
        // being set up.
        start();
    }

    public void resetConnect(boolean delay) {
        LogUtils.debug(TAG, "resetConnect " );
        // This unlocked check is repeated under the class lock below, because Netty handler
        // threads and callers of start can get here at the same time.
        if (isStop || isReconnecting) {
            return;
        }
        if (delay) {
            // With delay, status 8 is reported and the calling thread blocks for 3 s before
            // reconnecting.
            onConnectStatusCallback(8);
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        synchronized (NettyClient.class) {
            if (isStop || isReconnecting) {
                return;
            }
            isReconnecting = true;
            onConnectStatusCallback(6);
            // The old channel is closed before the new attempt is queued, so no two channels are
            // in use at once.
            closeChannel();
            mThreadGroup.execBossTask(new ResetConnectRunnable());
        }
    }

    public boolean sendMsg(Message msg) {
        // It returns false and sends nothing when there is no active channel; true only means
        // writeAndFlush was called. Type 0 acknowledgements are not logged.
        if (msg != null && channel != null && channel.isActive()) {
            if (msg.getBody().getMsgs(0).getType() != 0) {
                LogUtils.debug(TAG, "nettyclient....send msg typr = " + msg.getBody().getMsgs(0).getType());
            }
            channel.writeAndFlush(msg);
            return true;
        }
        return false;
    }

    public void sendMsgInner(int type) {
        sendMsgInner(type, null);
    }

    public void start(String token) {
        if (!TextUtils.isEmpty(token)) {
            // A channel logged in with another token (an earlier user) is closed so start logs in anew.
            if (!token.equals(mUserToken)) close();
            this.mUserToken = token;
        }
        start();
    }

    public void unRegisterNettyListener(NettyEventListener listener, int[] messageTypes) {
        LogUtils.debug(TAG, "unRegisterNettyListener " + listener);

        NettyEventCenter.unregisterEventListener(listener, messageTypes);
    }

    public void userLogout() {
        // 2: logout
        sendMsgInner(2);
    }

    public void close(boolean reset) {
        LogUtils.debug(TAG, "close ");

        // A second call does nothing until start clears isStop. Each teardown step has its own try
        // so that a failure does not skip the later ones.
        if (isStop) return;
        isStop = true;
        try {
            closeChannel();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (bootstrap != null) {
                bootstrap.group().shutdownGracefully();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (mThreadGroup != null) {
                mThreadGroup.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            isReconnecting = false;
            channel = null;
            bootstrap = null;
        }

        if (reset) {
            // Clearing the server makes start report status 9 until start(server, port) supplies
            // one again.
            mNettyServer = null;
        }
    }

    public void sendMsgInner(int type, Object content) {
        Message.Builder message = Message.newBuilder();
        // The header from initHeadMessage goes into every outgoing frame.
        message = message.setHeader(msgheader);

        Body.Builder mbody = Body.newBuilder();
        SingleMessage.Builder smsgBuilder = SingleMessage.newBuilder();
        smsgBuilder.setType(type);
        // Type 0 acknowledges a received message by its id.
        if (type == 0) {
            if (content != null) {
                String id = (String) content;
                smsgBuilder.setId(id);
                mbody.setId(id);
            }
        } else {
            // For types other than 0, content is used only when it is a String and other objects
            // are dropped. The frame goes through sendMsg, so it is silently discarded while
            // disconnected.
            if (content instanceof String) {
                smsgBuilder.setContent((String) content);
            }
        }

        mbody.addMsgs(smsgBuilder.build());
        message.setBody(mbody.build());
        sendMsg(message.build());
    }

    public void start(String server, int port) {
        LogUtils.debug(TAG, "start server = " + server);

        // An empty server keeps the previous server and port.
        if (!TextUtils.isEmpty(server)) {
            this.mNettyServer = server;
            this.mNettyPort = port;
        }

        start();
    }

    public void start() {
        // Checks run in order: no server reports 9, no token returns silently, and an ongoing
        // reconnect or an active channel returns unchanged.
        if (TextUtils.isEmpty(mNettyServer)) {
            LogUtils.debug(TAG, "server IS NULL");
            onConnectStatusCallback(9);
            return;
        }

        if (TextUtils.isEmpty(mUserToken)) {
            LogUtils.debug(TAG, "userToken IS NULL");
            return;
        }

        if (isReconnecting || (channel != null && channel.isActive() && channel.pipeline() != null)) {
            LogUtils.debug(TAG, "channel = " + channel + " isReconnecting = " + isReconnecting);
            return;
        }

        // close() tears down any earlier executor and bootstrap; it does nothing if already
        // stopped. isStop is then cleared so that the new connection loop can run.
        close();
        isStop = false;
        mThreadGroup = new ExecutorServiceFactory();
        mThreadGroup.initBossLoopGroup();
        // The header is built before the reconnect is queued, so the login sent on connect carries
        // this token.
        initHeadMessage(mUserToken);
        // Without delay, the connect is handed straight to execBossTask.
        resetConnect(false);
    }


    private class ResetConnectRunnable implements Runnable {
        public ResetConnectRunnable() {
        }

        @Override
        public void run() {
            try {
                // The work executor is destroyed before the new connection attempt.
                mThreadGroup.destroyWorkLoopGroup();
                LogUtils.debug(TAG, "ResetConnectRunnable  isStop =  " + isStop);
                int connectStatus = reConnect();
                onConnectStatusCallback(connectStatus);
            } catch (Exception e) {
                DebugLogger.error(TAG, "ResetConnectRunnable", e);
            } finally {
                // Cleared even after an exception, so a later resetConnect is not blocked forever.
                isReconnecting = false;
            }
        }
    }
}
