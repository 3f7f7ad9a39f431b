/*
 * Turns each complete frame into a message object. The whole readable frame is copied out first,
 * frames shorter than 8 bytes are dropped, and the first two bytes decide the message type.
 */
package com.lannetro.simulation.equipment;

import com.lannetro.simulation.equipment.charger.ChargerMessage;
import com.lannetro.simulation.socket.Message;
import com.lannetro.simulation.util.BitConverter;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MessageDecode extends ByteToMessageDecoder {

    private static final Logger log = LoggerFactory.getLogger(MessageDecode.class);

    @Override
    protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) throws Exception {
        int dataLen = in.readableBytes();
        byte[] data = new byte[dataLen];
        // Reading before the length check consumes short frames, so they are not offered again.
        in.readBytes(data);
        if (dataLen < 8) {
            return;
        }
        Message message = null;
        char header = BitConverter.toChar(data, 0);

        // Only the charger header is recognised; any other header consumes the bytes and emits
        // nothing.
        if(header==0xeb84){
            message = new ChargerMessage();
        }

        if (message != null) {
            message.decode(data);
            out.add(message);
        }
    }
}
