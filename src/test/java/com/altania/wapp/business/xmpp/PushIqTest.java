/*
 * Checks the push server's token IQs with Smack. A MessageIQProvider registered for "query" in the
 * token namespace turns a result IQ into a MessageIQ with its tokenType and key. A ChallengePacket
 * serializes into the GetChallenge query.
 */
package com.altania.wapp.business.xmpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.altania.wapp.business.xmpp.packet.ChallengePacket;
import com.altania.wapp.business.xmpp.packet.TokenPacket;
import com.altania.wapp.business.xmpp.provider.MessageIQ;
import com.altania.wapp.business.xmpp.provider.MessageIQProvider;

import java.io.StringReader;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.util.PacketParserUtils;
import org.junit.Test;
import org.xmlpull.mxp1.MXParser;
import org.xmlpull.v1.XmlPullParser;

/**
 * The push server's token IQs, as XmppManager registers their provider and MessagePacketListener
 * reads them, and the challenge IQ sent after login.
 */
public class PushIqTest {

    /**
     * Parses a single IQ stanza from a string with a namespace-aware parser.
     */
    private static IQ parse(String xml) throws Exception {
        XmlPullParser parser = new MXParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        parser.setInput(new StringReader(xml));
        // One next() moves the parser onto the opening iq tag, the position parseIQ starts from;
        // no connection is passed.
        parser.next();
        return PacketParserUtils.parseIQ(parser, null);
    }

    @Test
    public void challengeReplyBecomesAMessageIqTheListenerAccepts() throws Exception {
        // Smack picks the provider by element name and namespace, so this namespace must match the
        // query's xmlns below; the registration is global to ProviderManager.
        ProviderManager.addIQProvider("query", "http://push.example/push/token", new MessageIQProvider());

        // The unknown <other> element is present to show that it does not stop the provider from
        // reading tokenType and key.
        IQ iq = parse("<iq type='result' id='c1' from='PushServer@push.example' to='eplatform@push.example/5'>"
                + "<query xmlns='http://push.example/push/token'><tokenType>challenge</tokenType><key>k-42</key>"
                + "<other>x</other></query></iq>");

        assertTrue(iq instanceof MessageIQ);
        MessageIQ messageIQ = (MessageIQ) iq;
        assertEquals("challenge", messageIQ.getTokenType());
        assertEquals("k-42", messageIQ.getKey());
        assertTrue(messageIQ.getChildElementXML().contains("http://push.example/token"));
    }

    @Test
    public void challengeRequestNamesTheDeviceInTheTokenNamespace() {
        ChallengePacket challenge = new ChallengePacket();
        challenge.setDevid("eplatform@push.example/5");
        challenge.setFrom("eplatform@push.example/5");
        challenge.setTo("PushServer@push.example");
        challenge.setType(IQ.Type.GET);

        // Type GET serializes as type='get', and the query carries cmdname GetChallenge, the devid
        // as set, and appid 001, which is not set here.
        String xml = challenge.toXML().toString();
        assertTrue(xml, xml.contains("type='get'"));
        assertTrue(xml, xml.contains("<query xmlns=\"" + TokenPacket.NAMESPACE + "\"><cmdname>GetChallenge</cmdname>"
                + "<devid>eplatform@push.example/5</devid><appid>001</appid></query>"));
    }
}
