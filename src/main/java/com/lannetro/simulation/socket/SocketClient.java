/*
 * Keeps one TCP connection from a simulated robot to a server. The constructor builds a Netty
 * bootstrap and connects at once. Every new channel gets an idle timer, length-based framing,
 * MessageDecode and MessageHandler, in that order. doConnect retries every second until a
 * connection succeeds and then stores the channel; MessageHandler calls it again after the link
 * drops. sendMessage writes through whichever channel is current.
 */
package com.lannetro.simulation.socket;

import com.lannetro.simulation.core.AbstractRobot;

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

public class SocketClient {
    private static final Logger log= LoggerFactory.getLogger(SocketClient.class);

    SocketChannel socketChannel;
    Bootstrap bootstrap;
    final AbstractRobot robot;
    int serverTCPPort;
    int heartTime;
    String serverHost;
    /**
     * Two-byte CRLF delimiter appended after every outbound message.
     */
    ByteBuf delimiter= Unpooled.copiedBuffer("\r\n".getBytes());

    public SocketClient(AbstractRobot robot, String serverIp, int port) {
        this.robot = robot;
        this.serverHost = serverIp;
        this.serverTCPPort = port;

        start();
    }

    private void start() {
        // Each client owns its own 16-thread event loop group, released only by the shutdown hook
        // added below.
        EventLoopGroup eventLoopGroup = new NioEventLoopGroup(16);

        bootstrap = new Bootstrap();
        bootstrap.channel(NioSocketChannel.class);
        bootstrap.option(ChannelOption.SO_KEEPALIVE, true);
        bootstrap.group(eventLoopGroup);

        bootstrap.handler(new ChannelInitializer<SocketChannel>() {
            @Override
            protected void initChannel(SocketChannel ch) throws Exception {
                // Reader-idle and all-idle events fire after 20 seconds; writer-idle is disabled
                // by 0.
                ch.pipeline().addLast(new IdleStateHandler(20, 0, 20));
                // Frames carry a little-endian two-byte length at offset 2. The frame length is
                // that value minus 2, plus the 4 bytes up to the field's end, so a 30-byte
                // FunctionMessage carries len 28. Frames over 65535 bytes fail at once with
                // TooLongFrameException, which MessageHandler handles by closing the channel.
                ch.pipeline().addLast(new LengthFieldBasedFrameDecoder(ByteOrder.LITTLE_ENDIAN, 65535,2,2,-2,0,true));
                ch.pipeline().addLast(new MessageDecode());
                ch.pipeline().addLast(new MessageHandler(robot, SocketClient.this));

            }
        });

        doConnect();

        Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
            @Override
            public void run() {
                eventLoopGroup.shutdownGracefully();
            }
        }));
    }

    public void doConnect() {
        // An active channel means there is nothing to do, which also stops a second connection
        // when doConnect is called again while connected.
        if (socketChannel != null && socketChannel.isActive()) {
            return;
        }

        ChannelFuture future = bootstrap.connect(serverHost, serverTCPPort);

        // 连接失败时1秒后重新连接
        future.addListener(new ChannelFutureListener() {
            public void operationComplete(ChannelFuture future) throws Exception {
                if (future.isSuccess()) {
                    socketChannel = (SocketChannel) future.channel();
                    log.info("{} Connect Server Success", robot.getId());
                } else {
                    log.info("{} Failed to Connect Server", robot.getId());
                    // Retries on the failed channel's event loop after one second and keeps doing
                    // so until a connect succeeds.
                    future.channel().eventLoop().schedule(() -> doConnect(), 1, TimeUnit.SECONDS);
                }
            }
        });
    }

    public boolean sendMessage(byte[] message) {
        // Nothing is queued while disconnected: the caller gets false and the message is not sent.
        if (socketChannel == null || !socketChannel.isActive()) return false;

        // Copies the message and the delimiter bytes into one new buffer.
        ByteBuf buf = Unpooled.copiedBuffer(message, delimiter.array());
        socketChannel.writeAndFlush(buf);
        return true;
    }
}
