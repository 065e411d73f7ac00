package com.zenvora.yxapp.thirdparty.nettyclient.constant;

public class MessageType {

    public static final int LOGIN = 1; // 登录请求
    public static final int LOGOUT = 2; // 登出请求
    public static final int PING = 3; // 心跳请求
    public static final int PONG = 4; // 心跳应答
    public static final int KICKOUT = 5;//被踢出连接
    public static final int MESSAGE_SYNC = 6;//后台同步服务器消息
    public static final int RESONANCE_COUNT_CHANGE = 13000;//共鸣数变化

    /**
     * Connection states reuse the numbers of message types, so CONNECTING equals MESSAGE_SYNC at
     * 6; keep states and message types in separate fields, never switched together.
     */
    public static final int CONNECT_STATE_CONNECTING = 6; //连接中
    public static final int CONNECT_STATE_SUCCESSFUL = 7; //连接成功
    public static final int CONNECT_STATE_FAILURE = 8; //连接失败
    public static final int CONNECT_STATE_NO_IP = 9; //未检测到IP

    /**
     * 聊天消息
     */
    public static final int CHAT_MESSAGE = 2001;//聊天消息下行

    /**
     * OK is a login result code, not a message type, so its 0 sits outside the type numbering.
     */
    public static final int OK = 0; //服务器登录返回OK

    /**
     * Business types are grouped by range: 10xxx matching, 11xxx voice calls, 12xxx voice groups,
     * 13xxx resonance. New codes should stay inside their group's range.
     */
    public static final int TYPE_WANT_MEET = 10001; //请求匹配下行
    public static final int TYPE_MATCH_SUCCESS = 10009; //匹配成功 上行
    public static final int TYPE_CHAT_EXIT = 10010;//聊天退出 下行
    public static final int TYPE_WANT_MEET_MATCHING = 10011;//正在匹配中 下行
    /**
     * 声音匹配
     */
    public static final int TYPE_VOICE_CALL_INVITE = 11001; //通话邀请 下行
    public static final int TYPE_VOICE_CALL_SUCCESS = 11002; //通话建立 上行
    public static final int TYPE_VOICE_CALL_CANCEL = 11003;//通话取消上行/下行
    public static final int TYPE_CLOSE_SCORE_CHANGE = 11007;//密切值改变，下行

    /**
     * 语音群消息
     */
    public static final int VOICE_GROUP_USER_JOIN = 12001;//成员加入讨论组(收)
    public static final int VOICE_GROUP_USER_EXIT = 12002;//成员退出讨论组(收)
    public static final int VOICE_GROUP_USER_TALK_UP = 12003;//讨论组话筒
    public static final int VOICE_GROUP_USER_TALK_DOWN = 12004;//讨论组结束话筒
    public static final int VOICE_GROUP_SHUT_UP_ME = 12005;//被禁言
    public static final int VOICE_GROUP_BAN_ME = 12006;//被ban
    public static final int VOICE_GROUP_UN_BAN_ME = 12007;//被解除ban
    public static final int VOICE_GROUP_KICK_OUT = 12008;//被踢出
    public static final int VOICE_GROUP_CLOSED_ROOM = 12009;//关闭房间
    public static final int VOICE_GROUP_SYSTEM_MSG = 12010;//系统通知
}
