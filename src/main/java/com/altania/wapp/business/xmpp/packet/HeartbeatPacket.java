/*
 * Command IQ whose only difference from the other commands is the Heartbeat command name; devid
 * and appid behave as in CommandPacket.
 */
package com.altania.wapp.business.xmpp.packet;

/**
 * 移动web推送相关,心跳包定义,定时发送以保持与推送服务端的连接
 */
public class HeartbeatPacket extends CommandPacket
{
    public static final String CMDNAME = "Heartbeat";

    public HeartbeatPacket()
    {
        super(CMDNAME);
    }
}
