/*
 * Default settings for the netty client: a protocol version string, millisecond timings for
 * connecting, heartbeat and reconnect delays, a reconnect count, and numeric codes for connection
 * reports.
 */
package com.zenvora.yxapp.thirdparty.nettyclient.constant;

/**
 * netty config 默认配置
 */
public class NettyConstant {

    public static final String SOCEKET_VERSION = "0.1";//版本号

    /**
     * Timings are written as seconds times 1000, so 10 * 1000 is 10000 ms.
     */
    public static final int DEFAULT_CONNECT_TIMEOUT = 10 * 1000;//默认连接超时时间
    public static final int DEFAULT_HEARTBEAT_INTERVAL_FOREGROUND = 10 * 1000;//默认前台心跳时间
    public static final int DEFAULT_RECONNECT_COUNT = 3;//默认重连次数
    public static final int DEFAULT_RECONNECT_BASE_DELAY_TIME = 3 * 1000;//默认重连基础延迟时间
    public static final int DEFAULT_RECONNECT_INTERVAL = 3 * 1000;//默认重连间隔时间

    /**
     * Report codes are distinct values 1 to 3.
     */
    public static final int REPORT_CONNECT = 1;//连接
    public static final int REPORT_DISCONNECT = 2;//断开连接
    public static final int REPORT_RETRY_CONNECT = 3;//重新连接
}
