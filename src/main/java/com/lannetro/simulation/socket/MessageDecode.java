/*
 * Turns each frame from the length-based frame decoder into a Message. It copies out the whole
 * frame, picks a class by the two-byte header at offset 0, and for 0xEB90 frames by a second value
 * at offset 10. It then calls decode and passes the result on to MessageHandler. A frame that
 * matches no case produces nothing.
 */
package com.lannetro.simulation.socket;

import com.lannetro.simulation.util.BitConverter;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MessageDecode extends ByteToMessageDecoder {
    private static final Logger log= LoggerFactory.getLogger(MessageDecode.class);

    @Override
    protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) throws Exception {
        int dataLen = in.readableBytes();
        byte[] data = new byte[dataLen];
        in.readBytes(data);


        // The frame's bytes were already read above, so a frame under 8 bytes is discarded rather
        // than kept to wait for more data.
        if (dataLen < 8) {
            return;
        }

        Message message = null;
        char header = BitConverter.toChar(data, 0);
        if (header == 0xEB92) {
            message = new MapInitMessage();
        } else if (header == 0xEB90) {
            // Within 0xEB90 frames, offset 10 picks the kind: 0 builds a command, 0x5555 a
            // heartbeat, and 68 is only logged.
            char type = BitConverter.toChar(data, 10);
            switch (type) {
                case 0:
                    message = new CommandMessage();
                    break;
                case 0x5555:
                    message = new HeatMessage();
                    break;
                case 68:
                    log.info("receive :{}",68);
                    break;
                default:
                    break;
            }
        } else if (header == 0xEB60) {
            message = new FunctionMessage();
        }

        if (message != null) {
            message.decode(data);
            out.add(message);
        }
    }
}
