/*
 * Callback that NettyEventCenter invokes for each matching event.
 */
package com.zenvora.yxapp.thirdparty.nettyclient.eventCenter;

public interface NettyEventListener {
    public void onCEvent(NettyEvent evt);
}
