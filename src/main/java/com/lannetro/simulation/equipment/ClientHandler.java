/*
 * Last inbound handler on an equipment connection. For each charger message it receives, it copies
 * the fields onto the matching charger station in the warehouse. On an exception it closes the
 * channel. The resulting inactive event then calls back into the owning EquipmentSocket to
 * reconnect, so both errors and server drops lead to a new connection.
 */
package com.lannetro.simulation.equipment;

import com.lannetro.simulation.equipment.charger.ChargerMessage;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

import lombok.NonNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClientHandler extends ChannelInboundHandlerAdapter {
    private static final Logger log = LoggerFactory.getLogger(ClientHandler.class);
    private EquipmentSocket client;

    public ClientHandler(@NonNull EquipmentSocket client) {
        this.client = client;
    }

    /**
     * Idle events from the IdleStateHandler arrive here and are swallowed, so idle timeouts never
     * close the link.
     */
    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        //判断是否是充电桩消息
        if (msg instanceof ChargerMessage) {
            ChargerMessage chargerMessage = (ChargerMessage) msg;
            // copyObj reads only its argument, so passing the message to itself pushes its fields
            // onto the station with its charger id; other message types are ignored.
            chargerMessage.copyObj(chargerMessage);
        }
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        log.info("connect catch error {}", cause.getMessage());
        cause.printStackTrace();
        ctx.channel().close();
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        log.info("connect channelInactive");
        super.channelInactive(ctx);
        client.doConnect();
    }

    @Override
    public void channelUnregistered(ChannelHandlerContext ctx) throws Exception {
        log.info("connect channelUnregistered");
        super.channelUnregistered(ctx);
    }
}
