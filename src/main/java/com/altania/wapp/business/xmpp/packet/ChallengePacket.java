/*
 * Command IQ carrying the GetChallenge command name; devid and appid come from CommandPacket and
 * can be set before sending.
 */
package com.altania.wapp.business.xmpp.packet;

/**
 * 移动web推送相关,challenge类定义,登录后向推送服务端索取challenge
 */
public class ChallengePacket extends CommandPacket
{
    public static final String CMDNAME = "GetChallenge";

    public ChallengePacket()
    {
        super(CMDNAME);
    }
}
