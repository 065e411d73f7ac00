/*
 * Answers an incoming message whose first entry has type 3 by sending a type 4 message back, and
 * consumes it. Every other message is passed on to the next inbound handler.
 */
package com.zenvora.yxapp.thirdparty.nettyclient.netty;

import com.zenvora.yxapp.thirdparty.nettyclient.protobuf.message.Message;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

public class HeartbeatRespHandler extends ChannelInboundHandlerAdapter {
    private NettyClient imsClient;

    public HeartbeatRespHandler(NettyClient imscclient) {
        this.imsClient = imscclient;
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        Message body = (Message) msg;

        if (body != null) {
            // Only the first entry of the body decides; later entries of the same message are not
            // checked.
            if (body.getBody().getMsgs(0).getType() == 3) {
                if (imsClient != null) {
                    imsClient.sendMsgInner(4);
                }
            } else {
                ctx.fireChannelRead(body);
            }
        }
    }
}
