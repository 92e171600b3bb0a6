/*
 * Static helpers that build push-server IQ packets of type GET and send them over the given Smack
 * connection. The challenge and token senders catch every exception and only log it, so their
 * callers get no failure signal. The heartbeat and version senders declare Exception and let
 * failures reach the caller. In the shown flow, MessagePacketListener calls sendTokenIQ after the
 * server answers a challenge.
 */
package com.altania.wapp.business.xmpp.packet;

import android.util.Log;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.IQ;

/**
 * 移动web推送相关,发送请求到推送服务端的工具类
 * 
 * <pre>
 * 移动web推送相关,发送请求到推送服务端的工具类。
 * </pre>
 * 
 */
public class SendPacketUtil
{

    /**
     * 发送challenge
     */
    public static void sendChallengeIQ(XMPPConnection connection,
            String username, String to)
    {
        try
        {
            ChallengePacket challenge = new ChallengePacket();
            // The same username fills both the device id and the from address.
            challenge.setDevid(username);
            challenge.setFrom(username);
            challenge.setTo(to);
            challenge.setType(IQ.Type.GET);
            connection.sendPacket(challenge);
        }
        catch (Exception e)
        {
            // The failure is logged without the exception details, and the method returns
            // normally.
            Log.e("sendChallengeIQ", "something error!");
            return;
        }
    }

    /**
     * 发送token
     */
    public static void sendTokenIQ(XMPPConnection connection, String key,
            String from, String to)
    {
        try
        {
            TokenPacket token = new TokenPacket();
            // The raw challenge key is passed in, and TokenPacket.setChallenge replaces it with
            // its hash.
            token.setChallenge(key);
            token.setDevid(from);
            token.setFrom(from);
            token.setTo(to);
            token.setType(IQ.Type.GET);
            connection.sendPacket(token);
        }
        catch (Exception e)
        {
            Log.e("sendTokenIQ", "something error!");
            return;
        }

    }

    /**
     * 发送HeartbeatIQ
     * 
     * @throws Exception
     */
    public static void sendHeartbeatIQ(XMPPConnection connection,
            String username, String to) throws Exception
    {
        // Unlike the other packets, the heartbeat sets no device id.
        HeartbeatPacket heartbeat = new HeartbeatPacket();
        heartbeat.setFrom(username);
        heartbeat.setTo(to);
        heartbeat.setType(IQ.Type.GET);
        connection.sendPacket(heartbeat);
    }

    /**
     * 发送VersionIQ
     * 
     * @throws Exception
     */
    public static void sendVersionIQ(XMPPConnection connection,
            String username, String to) throws Exception
    {
        VersionPacket version = new VersionPacket();
        version.setDevid(username);
        version.setFrom(username);
        version.setTo(to);
        version.setType(IQ.Type.GET);
        connection.sendPacket(version);
    }
}
