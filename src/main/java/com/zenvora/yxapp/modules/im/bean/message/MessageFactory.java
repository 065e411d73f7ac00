/*
 * Maps a stored record's msgType to the GIMMessage subclass that renders it. Types -3, 3 and 8
 * give SystemMessage, and any type without a case, including the other negative constants declared
 * here, falls back to TextMessage. A new message type needs its own case here, or it renders as
 * text.
 */
package com.zenvora.yxapp.modules.im.bean.message;

import com.zenvora.yxapp.modules.im.database.bean.Messages;

public class MessageFactory {

    public static final int SINGLE_FOLLOW_VALUE = -3;
    public static final int STRANGERS_VALUE = -2;
    public static final int MUTUAL_FOLLOW_VALUE = -4;
    public static final int GROUP_KICKOFF = -5;//从群聊中被踢
    public static final int GROUP_DISMISS = -6;//群聊被解散

    /**
     * Only static members are used, and the private constructor blocks instances.
     */
    private MessageFactory() {
    }

    /**
     * msg must not be null, since its type is read first. Each call builds a new wrapper, so
     * per-instance state such as hasTime starts fresh.
     */
    public static GIMMessage getMessage(Messages msg) {
        int msgType = msg.getMsgType();
        GIMMessage message;
        switch (msgType) {
            case SINGLE_FOLLOW_VALUE:
                message = new SystemMessage(msg);
                break;
            case 2:
                message = new TimelineHiMessage(msg);
                break;
            case 11:
                message = new VideoMessage(msg);
                break;
            case 4:
                message = new AudioMessage(msg);
                break;
            // 系统消息
            case 3:
            case 8:
                message = new SystemMessage(msg);
                break;
            case 10:
                message = new MusicMessage(msg);
                break;
            case 7:
                message = new CallAudioMessage(msg);
                break;
            case 1:
                message = new ImageMessage(msg);
                break;
            case 5:
                message = new ActivityMessage(msg);
                break;
            case 6:
                message = new BlockMessage(msg);
                break;
            case 9:
                message = new InviteGroupChatMessage(msg);
                break;
            default:
                message = new TextMessage(msg);
                break;
        }
        return message;
    }
}
