/*
 * Outbound encoder that casts every Message to RobotStatus and writes the bytes returned by its
 * encode(). Any other Message type fails with ClassCastException at the cast.
 */
package com.lannetro.simulation.socket;

import com.lannetro.simulation.core.RobotStatus;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * TCP消息包
 */
public class  MessageEncoder extends MessageToByteEncoder<Message> {
    private static final Logger log= LoggerFactory.getLogger(MessageEncoder.class);

    @Override
    protected void encode(ChannelHandlerContext ctx, Message msg, ByteBuf out) throws Exception {
        RobotStatus message = (RobotStatus) msg;

        byte[] data = message.encode();
        out.writeBytes(data);
    }
}
