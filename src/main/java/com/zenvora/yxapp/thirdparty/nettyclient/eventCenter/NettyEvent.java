/*
 * Plain holder for one dispatched message or connection status.
 */
package com.zenvora.yxapp.thirdparty.nettyclient.eventCenter;

public class NettyEvent {
    public boolean ack;

    public int msgType;

    public Object obj;

    public NettyEvent() {
    }
}
