/*
 * Last inbound stage of the pipeline. It hands each decoded Message to NettyClient for dispatch
 * and acknowledges bodies whose ack flag is set. When the channel goes inactive, or fails while
 * already inactive, it triggers a delayed reconnect.
 */
package com.zenvora.yxapp.thirdparty.nettyclient.netty;

import com.zenvora.yxapp.util.LogUtils;
import com.zenvora.yxapp.thirdparty.nettyclient.protobuf.message.Message;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

public class TCPReadHandler extends ChannelInboundHandlerAdapter {
    private NettyClient imsClient;

    public TCPReadHandler(NettyClient imscclient) {
        imsClient = imscclient;
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        super.channelInactive(ctx);

        LogUtils.debug("TCPReadHandler", "TCPReadHandler channelInactive  = " + ctx );

        Channel channel = ctx.channel();
        if (channel != null) {
            channel.close();
            ctx.close();
        }

        // resetConnect(true) reports status 8 and sleeps 3 s on this thread before queuing the
        // reconnect; it returns at once if the client is stopped or already reconnecting.
        imsClient.resetConnect(true);
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object message) throws Exception {
        Message msg = (Message) message;

        if (msg != null && imsClient != null) {
            imsClient.receiveMsg(msg);
            if (msg.getBody().getAck()) {
                // The type 0 acknowledgement carries the body id and is sent only after all
                // listeners have run.
                imsClient.sendMsgInner(0, msg.getBody().getId());
            }
        }
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        super.exceptionCaught(ctx, cause);
        LogUtils.debug("TCPReadHandler", "TCPReadHandler exceptionCaught + " + cause);
        Channel c = ctx.channel();

        // An exception on a still-active channel is only logged and forwarded; a reconnect happens
        // only when the channel is already inactive.
        if (c != null && !c.isActive()) {
            c.close();
            ctx.close();

            imsClient.resetConnect(true);
        }
    }
}
