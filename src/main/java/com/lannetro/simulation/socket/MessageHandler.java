/*
 * Final inbound handler of a SocketClient pipeline. It hands each decoded message except
 * heartbeats to the robot, and it closes the channel on a read timeout or on any exception.
 * Closing leads to channelInactive, which asks the client to reconnect unless the robot reports it
 * is disconnected. A stalled or failing link is therefore replaced by a new connection.
 */
package com.lannetro.simulation.socket;

import com.lannetro.simulation.core.AbstractRobot;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;

import lombok.NonNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MessageHandler extends ChannelInboundHandlerAdapter {
    private static final Logger log= LoggerFactory.getLogger(MessageHandler.class);
    private final AbstractRobot robot;
    private SocketClient client;

    public MessageHandler(@NonNull AbstractRobot agv, @NonNull SocketClient client) {
        this.robot = agv;
        this.client = client;
    }

    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
        if (evt instanceof IdleStateEvent) {
            IdleStateEvent event = (IdleStateEvent) evt;

            // The IdleStateHandler in SocketClient raises READER_IDLE after 20 seconds without
            // input; ALL_IDLE events are ignored here.
            if (event.state() == IdleState.READER_IDLE) {
                log.info("20 second no data receive, connect again");
                ctx.channel().close();
            }
        }
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        if (msg instanceof HeatMessage) {
            return;
        }
        // MessageDecode emits only Message objects, so the cast holds for everything that reaches
        // this point.
        robot.handlerMessage((Message) msg);
    }



    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        log.info("connect catch error {}",cause.getMessage());
        cause.printStackTrace();
        ctx.channel().close();
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        log.info("connect channelInactive");
        super.channelInactive(ctx);
        // When robot.isDisconnect() is true, no reconnect is made and the channel stays closed.
        if(!robot.isDisconnect()){
            client.doConnect();
        }
    }

    @Override
    public void channelUnregistered(ChannelHandlerContext ctx) throws Exception {
        log.info("connect channelUnregistered");
        super.channelUnregistered(ctx);
    }
}
