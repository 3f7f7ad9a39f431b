/*
 * Keeps one TCP client connection open to an equipment server. The constructor builds the Netty
 * bootstrap and connects at once. Each new channel gets, in this order, an idle-state handler, a
 * length-field frame decoder, MessageDecode and ClientHandler. doConnect serves three callers: the
 * first connect, the one-second retry after a failed attempt, and ClientHandler's reconnect when
 * the channel goes inactive. socketChannel holds the most recently connected channel.
 */
package com.lannetro.simulation.equipment;

import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;
import io.netty.handler.timeout.IdleStateHandler;

import java.nio.ByteOrder;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EquipmentSocket {

    private static final Logger log = LoggerFactory.getLogger(EquipmentSocket.class);
    public SocketChannel socketChannel;

    Bootstrap bootstrap;
    int serverTCPPort;
    int heartTime;
    String serverHost;
    ByteBuf delimiter = Unpooled.copiedBuffer("\r\n".getBytes());
    String desc;

    public EquipmentSocket(String serverIp, int port, String desc) {
        serverHost = serverIp;
        serverTCPPort = port;
        this.desc = desc;
        start();
    }

    private void start() {
        EventLoopGroup eventLoopGroup = new NioEventLoopGroup(16);
        this.bootstrap = new Bootstrap();
        bootstrap.channel(NioSocketChannel.class);
        bootstrap.option(ChannelOption.SO_KEEPALIVE, true);
        bootstrap.group(eventLoopGroup);
        bootstrap.handler(new ChannelInitializer<SocketChannel>() {
            @Override
            protected void initChannel(SocketChannel ch) throws Exception {
                // Fires reader-idle and all-idle events after 20 seconds without traffic;
                // ClientHandler ignores them.
                ch.pipeline().addLast(new IdleStateHandler(20, 0, 20));
                // Frame size is 2 + 2 + L - 2 = L + 2, so L counts from the length field to the
                // end. For example, L = 250 gives a 252-byte frame, header included, which is just
                // enough for ChargerMessage's int at offset 248; frames over 65535 fail fast.
                ch.pipeline().addLast(new LengthFieldBasedFrameDecoder(ByteOrder.LITTLE_ENDIAN, 65535, 2, 2, -2, 0, true));
                ch.pipeline().addLast(new MessageDecode());
                ch.pipeline().addLast(new ClientHandler(EquipmentSocket.this));
            }
        });
        doConnect();
        // Releases the 16-thread event loop group when the JVM exits.
        Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
            public void run() {
                eventLoopGroup.shutdownGracefully();
            }
        }));
    }

    public void doConnect() {
        // A retry or inactive callback arriving while a live channel exists does nothing.
        if (socketChannel != null && socketChannel.isActive()) {
            return;
        }
        ChannelFuture future = bootstrap.connect(serverHost, serverTCPPort);
        //连接结果监听
        future.addListener(new ChannelFutureListener() {
            public void operationComplete(ChannelFuture future) throws Exception {
                if (future.isSuccess()) {
                    socketChannel = (SocketChannel) future.channel();
                    log.info("{} Connect Server Success", desc);
                } else {
                    log.info("{} Failed to Connect Server", desc);
                    // Retries on the failed channel's event loop after one second, repeating until
                    // a connect succeeds.
                    future.channel().eventLoop().schedule(() -> doConnect(), 1, TimeUnit.SECONDS);
                }
            }
        });

    }
}
