/*
 * Builds the handler chain for each new client socket channel. Inbound bytes pass through the
 * frame decoder, then the protobuf decoder, then HeartbeatRespHandler and finally TCPReadHandler.
 * Outbound Messages are encoded and then length-prefixed, in reverse order.
 */
package com.zenvora.yxapp.thirdparty.nettyclient.netty;

import com.zenvora.yxapp.thirdparty.nettyclient.protobuf.message.Message;

import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.socket.SocketChannel;
import io.netty.handler.codec.protobuf.ProtobufDecoder;
import io.netty.handler.codec.protobuf.ProtobufEncoder;
import io.netty.handler.codec.protobuf.ProtobufVarint32FrameDecoder;
import io.netty.handler.codec.protobuf.ProtobufVarint32LengthFieldPrepender;

/**
 * Pipeline of a client channel: varint32 length frames carrying one protobuf Message each, then
 * the pong handler and TCPReadHandler (NettyClient puts the idle and heartbeat handlers in front
 * of it once connected, by these handler names).
 */
public class TCPChannelInitializerHandler extends ChannelInitializer<SocketChannel> {
    /**
     * The same client instance is handed to the handlers of every channel this initializer sets
     * up.
     */
    private NettyClient imsClient;

    public TCPChannelInitializerHandler(NettyClient imsClient) {
        this.imsClient = imsClient;
    }

    @Override
    protected void initChannel(SocketChannel ch) throws Exception {
        ChannelPipeline pipeline = ch.pipeline();
        pipeline.addLast("frameDecoder", new ProtobufVarint32FrameDecoder());
        pipeline.addLast("frameEncoder", new ProtobufVarint32LengthFieldPrepender());
        // This must stay after frameDecoder, because it needs one complete frame in order to parse
        // a single Message.
        pipeline.addLast("protobufDecoder", new ProtobufDecoder(Message.getDefaultInstance()));
        pipeline.addLast("protobufEncoder", new ProtobufEncoder());
        // Handlers are named by their class's simple name, so other code can look them up or
        // insert handlers around them by that name.
        pipeline.addLast(HeartbeatRespHandler.class.getSimpleName(), new HeartbeatRespHandler(imsClient));
        pipeline.addLast(TCPReadHandler.class.getSimpleName(), new TCPReadHandler(imsClient));
    }
}
