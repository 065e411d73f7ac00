/*
 * Reacts to reader-idle events from the IdleStateHandler that NettyClient puts at the head of the
 * pipeline. Each time nothing has been read for the idle interval, a heartbeat send (type 3) is
 * passed to the client's execWorkTask rather than run on the event loop.
 */
package com.zenvora.yxapp.thirdparty.nettyclient.netty;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;

public class HeartbeatHandler extends ChannelInboundHandlerAdapter {
    private NettyClient imsClient;
    private HeartbeatTask heartbeatTask;

    public HeartbeatHandler(NettyClient imscclient) {
        this.imsClient = imscclient;
    }

    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
        // The event is forwarded first, so later handlers still see every user event.
        super.userEventTriggered(ctx, evt);

        if (evt instanceof IdleStateEvent) {
            IdleState state = ((IdleStateEvent) evt).state();
            switch (state) {
                case READER_IDLE:
                    // One task instance is created lazily and reused for every idle event;
                    // writer-idle and all-idle states are ignored.
                    if (heartbeatTask == null) {
                        heartbeatTask = new HeartbeatTask();
                    }
                    imsClient.getLoopGroup().execWorkTask(heartbeatTask);
                    break;
            }
        }
    }

    private class HeartbeatTask implements Runnable {
        @Override
        public void run() {
            // 3: heartbeat
            imsClient.sendMsgInner(3);
        }
    }
}
