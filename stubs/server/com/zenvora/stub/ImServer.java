// Stand-in for the IM socket server that NettyClient (thirdparty/nettyclient) connects to: TCP on
// a free loopback port, varint32 length frames each carrying one protobuf Message (DtoMessage.proto),
// the same codec as TCPChannelInitializerHandler. A client logs in (type 1) with the token the
// stand-in API server issued (a newer login of the same user kicks (5) the older connection);
// pings (3) get pongs (4); every push asks for an ack (0) and stays pending, and is sent again on
// the next login, until acked. Chat messages the API server accepts
// (api/chat) come in through ImDelivery and go to the receiver's connection as type 2001; the API
// server's events (match found 10009, voice calls 11001..11003, voice room 12001..12009) through ImDelivery.push.
package com.zenvora.stub;

import com.zenvora.yxapp.thirdparty.nettyclient.protobuf.message.Body;
import com.zenvora.yxapp.thirdparty.nettyclient.protobuf.message.Message;
import com.zenvora.yxapp.thirdparty.nettyclient.protobuf.message.SingleMessage;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.protobuf.ProtobufDecoder;
import io.netty.handler.codec.protobuf.ProtobufEncoder;
import io.netty.handler.codec.protobuf.ProtobufVarint32FrameDecoder;
import io.netty.handler.codec.protobuf.ProtobufVarint32LengthFieldPrepender;
import io.netty.util.AttributeKey;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class ImServer implements ImDelivery {
    public static final int ACK = 0;
    public static final int LOGIN = 1;
    public static final int LOGOUT = 2;
    public static final int PING = 3;
    public static final int PONG = 4;
    public static final int KICKOUT = 5;
    public static final int MESSAGE_SYNC = 6;
    public static final int CHAT_MESSAGE = 2001;

    private static final AttributeKey<String> UID = AttributeKey.valueOf("uid");

    private final ApiServer api;
    private final NioEventLoopGroup boss = new NioEventLoopGroup(1);
    private final NioEventLoopGroup workers = new NioEventLoopGroup(2);
    private final Channel serverChannel;
    /** uid -> its logged-in connection (the newest login wins). */
    private final Map<String, Channel> online = new ConcurrentHashMap<>();
    /** uid -> pushes not acked yet, by body id, in sending order. */
    private final Map<String, Map<String, Message>> pending = new ConcurrentHashMap<>();
    private final Map<String, Integer> logins = new ConcurrentHashMap<>();

    private ImServer(ApiServer api) throws InterruptedException {
        this.api = api;
        ServerBootstrap b = new ServerBootstrap();
        b.group(boss, workers).channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        ch.pipeline().addLast(new ProtobufVarint32FrameDecoder());
                        ch.pipeline().addLast(new ProtobufVarint32LengthFieldPrepender());
                        ch.pipeline().addLast(new ProtobufDecoder(Message.getDefaultInstance()));
                        ch.pipeline().addLast(new ProtobufEncoder());
                        ch.pipeline().addLast(new Handler());
                    }
                });
        serverChannel = b.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0)).sync().channel();
    }

    /** Binds a free loopback port and tells the API stand-in (general config) where it is. */
    public static ImServer start(ApiServer api) {
        try {
            ImServer server = new ImServer(api);
            api.setImDelivery(server);
            api.setImAddress("127.0.0.1", server.port());
            return server;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException("stand-in IM server did not start", e);
        }
    }

    public int port() {
        return ((InetSocketAddress) serverChannel.localAddress()).getPort();
    }

    public void stop() {
        serverChannel.close().awaitUninterruptibly();
        for (Channel c : online.values()) {
            c.close();
        }
        online.clear();
        boss.shutdownGracefully();
        workers.shutdownGracefully();
    }

    /** A chat message accepted by api/chat, for uid toUid: pushed as type 2001. */
    @Override
    public boolean deliver(String toUid, String fromUid, int type, String contentJson) {
        return push(toUid, CHAT_MESSAGE, contentJson);
    }

    /**
     * Pushes one message of socket type type (5 kick, 2001 chat, 10001.. match, 11001.. call,
     * 12001.. voice group) with JSON content to uid. It waits for the client's ack; returns whether
     * uid is online now (otherwise it goes out on the next login).
     */
    @Override
    public boolean push(String uid, int type, String json) {
        String id = UUID.randomUUID().toString();
        SingleMessage single = SingleMessage.newBuilder().setType(type).setId(id)
                .setContent(json == null ? "" : json).setT(System.currentTimeMillis()).build();
        Message msg = Message.newBuilder().setBody(Body.newBuilder().setId(id).setAck(true)
                .addMsgs(single).setT(single.getT())).build();
        Map<String, Message> queue = pending.computeIfAbsent(uid, k -> new LinkedHashMap<>());
        synchronized (queue) {
            queue.put(id, msg);
        }
        Channel c = online.get(uid);
        if (c == null || !c.isActive()) {
            return false;
        }
        c.writeAndFlush(msg);
        return true;
    }

    public boolean isOnline(String uid) {
        Channel c = online.get(uid);
        return c != null && c.isActive();
    }

    /** How many times uid has logged in on this server. */
    public int loginCount(String uid) {
        Integer n = logins.get(uid);
        return n == null ? 0 : n;
    }

    /** Pushes to uid not acked yet. */
    public int pendingCount(String uid) {
        Map<String, Message> queue = pending.get(uid);
        if (queue == null) {
            return 0;
        }
        synchronized (queue) {
            return queue.size();
        }
    }

    /** Closes uid's connection from the server side, as a dropped network would. */
    public void dropConnection(String uid) {
        Channel c = online.remove(uid);
        if (c != null) {
            c.close().awaitUninterruptibly();
        }
    }

    private static Message reply(int type, String id) {
        return Message.newBuilder().setBody(Body.newBuilder().setId(id)
                .addMsgs(SingleMessage.newBuilder().setType(type).setId(id)
                        .setT(System.currentTimeMillis()))).build();
    }

    private final class Handler extends SimpleChannelInboundHandler<Message> {
        @Override
        protected void channelRead0(ChannelHandlerContext ctx, Message msg) {
            if (msg.getBody().getMsgsCount() == 0) {
                return;
            }
            SingleMessage single = msg.getBody().getMsgs(0);
            String uid = ctx.channel().attr(UID).get();
            switch (single.getType()) {
                case LOGIN:
                    login(ctx, msg.getHeader().getToken());
                    break;
                case PING:
                    ctx.writeAndFlush(reply(PONG, msg.getBody().getId()));
                    break;
                case ACK:
                    if (uid != null) {
                        Map<String, Message> queue = pending.get(uid);
                        if (queue != null) {
                            synchronized (queue) {
                                queue.remove(msg.getBody().getId());
                            }
                        }
                    }
                    break;
                case LOGOUT:
                    if (uid != null) {
                        online.remove(uid, ctx.channel());
                    }
                    ctx.close();
                    break;
                default:
                    // MESSAGE_SYNC (6) and anything else a client may send need no answer here
                    break;
            }
        }

        private void login(ChannelHandlerContext ctx, String token) {
            String uid = token == null || token.isEmpty() ? null : api.uidOfToken(token);
            if (uid == null) {
                // not a token the API server issued: the client is told to log in again
                ctx.writeAndFlush(reply(KICKOUT, UUID.randomUUID().toString())).addListener(f -> ctx.close());
                return;
            }
            ctx.channel().attr(UID).set(uid);
            // counted before it shows online, so a reader that sees it online sees the count
            logins.merge(uid, 1, Integer::sum);
            Channel old = online.put(uid, ctx.channel());
            if (old != null && old != ctx.channel()) {
                // a login on another device: the old one is told (kick) before it is closed
                old.writeAndFlush(reply(KICKOUT, UUID.randomUUID().toString())).addListener(f -> old.close());
            }
            ctx.writeAndFlush(reply(ACK, UUID.randomUUID().toString()));
            Map<String, Message> queue = pending.get(uid);
            if (queue != null) {
                List<Message> again;
                synchronized (queue) {
                    again = new ArrayList<>(queue.values());
                }
                for (Message m : again) {
                    ctx.write(m);
                }
                ctx.flush();
            }
        }

        @Override
        public void channelInactive(ChannelHandlerContext ctx) {
            String uid = ctx.channel().attr(UID).get();
            if (uid != null) {
                online.remove(uid, ctx.channel());
            }
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
            ctx.close();
        }
    }
}
