/*
 * Handles push-server IQ replies in the token namespace as a two-step exchange. A "challenge"
 * reply is answered at once with a token IQ built from the challenge key. A "token" reply saves
 * the key, stores the request URL and user name in fields, and asks AuthMgr to log out of XMPP.
 * When the logout reply reaches mHandler with code "000", the handler sends a push re-registration
 * request. It reuses the fields set during the token step, so those fields must be assigned before
 * the logout request goes out.
 */
package com.altania.wapp.business.xmpp.listener;

import android.os.Handler;
import android.os.Message;

import com.altania.wapp.business.xmpp.connection.XmppManager;
import com.altania.wapp.business.xmpp.packet.SendPacketUtil;
import com.altania.wapp.business.xmpp.provider.MessageIQ;
import com.altania.wapp.platform.auth.AuthMgr;
import com.altania.wapp.platform.auth.PushRegisterReqMsg;
import com.altania.wapp.platform.auth.XmppLogOutReqMsg;
import com.altania.wapp.platform.auth.XmppLogoutRetMsg;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.ui.common.Utils;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;

/**
 * 移动web推送相关,处理推送服务端推送的消息容器
 * 
 * <pre>
 * 移动web推送相关,处理推送服务端推送的消息容器。
 * </pre>
 * 
 */
public class MessagePacketListener implements PacketListener
{
    public static final String TAG = "MessagePacketListener";

    private final XmppManager xmppManager;

    /**
     * Set in the token step and read later by mHandler, so it holds the value from the most recent
     * token reply.
     */
    private String requestUrl;

    private String userName;

    // 登出处理
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg)
        {
            // Only what 2802 carrying an XmppLogoutRetMsg is acted on; any other message on this
            // handler is ignored.
            switch (msg.what)
            {
                case 2802:
                    if (msg.obj instanceof XmppLogoutRetMsg)
                    {
                        XmppLogoutRetMsg authRetMsg = (XmppLogoutRetMsg)msg.obj;
                        // The register request passes this same handler, so its reply also lands
                        // here and is ignored unless it has what 2802 and an XmppLogoutRetMsg.
                        if (authRetMsg.getRetCode().equals("000"))
                        {
                            // 发送push恢复注册请求
                            AuthMgr.getInstance()
                                .requestPushRegister(mHandler,
                                    new PushRegisterReqMsg(requestUrl,
                                        userName,
                                        LocalData.getInstance()
                                            .getXmppToken(
                                                "xmpp_token_key"),
                                        "1", LocalData.getInstance()
                                            .getLanguage()));
                        }
                    }
                    break;
                default:
                    break;
            }
        };
    };

    public MessagePacketListener(XmppManager xmppManager)
    {
        this.xmppManager = xmppManager;
    }

    @Override
    public void processPacket(Packet packet)
    {
        Log.i(TAG, "messagePacketListener.processPacket()...");
        Log.i(TAG, "packet.toXML()=" + packet.toXML());

        if (packet instanceof MessageIQ)
        {
            MessageIQ myIq = (MessageIQ)packet;
            // The namespace is matched as a substring of the child XML, so other MessageIQ packets
            // pass through with only the log output.
            if (myIq.getChildElementXML().contains("http://push.example/token"))
            {
                String tokenType = myIq.getTokenType();
                String key = myIq.getKey();
                // The two tokenType checks are independent; one reply is handled as either
                // challenge or token, never both, because the values differ.
                if (tokenType.equals("challenge"))
                {
                    // pushserver返回的challenge值
                    Log.i("processPacket", "get key -----" + key);
                    // The from address is the device JID with the login flag as its resource, and
                    // TokenPacket hashes the key before sending.
                    SendPacketUtil.sendTokenIQ(xmppManager.getConnection(),
                        key, "device@pushserver.example/"
                            + LocalData.getInstance().getXmppLoginFlag(),
                        "PushServer@pushserver.example");
                }

                if (tokenType.equals("token"))
                {
                    // 返回的token值
                    Log.i("processPacket", "get token -----");
                    AuthMgr authMgr = AuthMgr.getInstance();
                    // The token is saved before the logout request is built, because that request
                    // reads the token back through LocalData.getXmppToken.
                    LocalData.getInstance().setXmppToken(key);

                    // 先登出，登出成功后发送push恢复注册请求
                    Log.i("requestPushRegister",
                        "requestPushRegister---------------in");
                    // requestUrl and userName are kept in fields, not locals, because mHandler
                    // needs them for the register request after logout returns.
                    requestUrl =
                        com.altania.wapp.ui.common.Utils.parseUrl(LocalData.getInstance()
                            .getXmppAppKpiIp("xmpp_kpi710_key"));
                    userName = LocalData.getInstance().getLoginUserName();
                    // The user name is passed for both of the request's name arguments.
                    authMgr.requestXmppLogout(mHandler, new XmppLogOutReqMsg(
                        requestUrl, LocalData.getInstance().getXmppToken(
                            "xmpp_token_key"), userName, userName));
                }
            }
        }
    }
}
