/*
 * Command IQ that differs from its siblings only by the GetVersion command name.
 */
package com.altania.wapp.business.xmpp.packet;

/**
 * 移动web推送相关,版本查询包定义
 */
public class VersionPacket extends CommandPacket
{
    public static final String CMDNAME = "GetVersion";

    public VersionPacket()
    {
        super(CMDNAME);
    }
}
