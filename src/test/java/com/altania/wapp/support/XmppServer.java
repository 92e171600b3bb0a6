/*
 * Runs a prosody XMPP server as a child process for each test and lets the test send pushes
 * through it. before writes a config into a fresh temporary folder, registers two accounts with
 * prosodyctl, launches prosody, then waits until its client port accepts connections; after
 * destroys that process. push logs in as the sender over plain TCP, sends one chat message to the
 * app's account carrying a properties extension, and disconnects.
 */
package com.altania.wapp.support;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.rules.ExternalResource;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * JUnit rule: a real XMPP server (Debian's prosody; .ci/run installs it) on 127.0.0.1 at the
 * port the app uses (15222), without TLS as the app connects, serving the domain the app names by
 * connecting to the 710 host (127.0.0.1), with the app's account (eplatform) and one for the push
 * sender. Its files live in a temporary folder; it is stopped after the test.
 */
public class XmppServer extends ExternalResource {
    public static final int PORT = 15222;
    public static final String DOMAIN = "127.0.0.1";
    private static final String SENDER = "pushserver";
    private static final String SENDER_PASSWORD = "push-secret";

    /**
     * Set first in before; run starts its commands in this folder and writes their output here, so
     * it must not be called earlier.
     */
    private File dir;
    private Process prosody;

    @Override
    protected void before() throws Throwable {
        dir = Files.createTempDirectory("prosody").toFile();
        File config = new File(dir, "prosody.cfg.lua");
        String d = dir.getAbsolutePath();
        // daemonize false keeps prosody in the foreground, so the started Process is the server
        // itself and destroy in after stops it; encryption off with plain auth allowed lets push
        // log in with security disabled.
        Files.write(config.toPath(), ("run_as_root = true\n"
                + "pidfile = \"" + d + "/prosody.pid\"\n"
                + "data_path = \"" + d + "\"\n"
                + "daemonize = false\n"
                + "interfaces = { \"127.0.0.1\" }\n"
                + "c2s_ports = { " + PORT + " }\n"
                + "c2s_require_encryption = false\n"
                + "allow_unencrypted_plain_auth = true\n"
                + "authentication = \"internal_plain\"\n"
                + "modules_enabled = { \"roster\"; \"saslauth\"; \"disco\"; \"ping\" }\n"
                + "modules_disabled = { \"s2s\"; \"tls\" }\n"
                + "log = { info = \"" + d + "/prosody.log\" }\n"
                + "VirtualHost \"" + DOMAIN + "\"\n").getBytes(StandardCharsets.UTF_8));
        // Each register must exit with 0 or run throws, so a missing or failing prosodyctl ends
        // the rule before any server is started.
        run("prosodyctl", "--config", config.getPath(), "register", "eplatform", DOMAIN, "YOUR_XMPP_PASSWORD");
        run("prosodyctl", "--config", config.getPath(), "register", SENDER, DOMAIN, SENDER_PASSWORD);
        prosody = new ProcessBuilder("prosody", "--config", config.getPath())
                .redirectErrorStream(true).redirectOutput(new File(dir, "prosody.out")).start();
        // Up to 101 tries: a refused connect fails at once, about 10 s in all; if each waits its
        // full 200 ms, about 30 s. The last failure throws without sleeping.
        for (int i = 0; ; i++) {
            try (Socket s = new Socket()) {
                s.connect(new InetSocketAddress("127.0.0.1", PORT), 200);
                return;
            } catch (IOException notYet) {
                if (i == 100) {
                    throw new IllegalStateException("prosody did not open port " + PORT, notYet);
                }
                Thread.sleep(100);
            }
        }
    }

    private void run(String... command) throws Exception {
        // Redirecting to a file truncates it, so prosodyctl.out keeps only the last command's
        // output.
        Process p = new ProcessBuilder(command).directory(dir).redirectErrorStream(true)
                .redirectOutput(new File(dir, "prosodyctl.out")).start();
        // waitFor blocks until the command ends, so the accounts exist before prosody starts.
        if (p.waitFor() != 0) {
            throw new IllegalStateException(String.join(" ", command) + " failed");
        }
    }

    @Override
    protected void after() {
        prosody.destroy();
    }

    /**
     * Sends a chat message as the push server does: text and station id in the Jive properties
     * pushmsg and sid, to eplatform with the given resource.
     */
    public void push(String resource, final String text, final String sid) throws Exception {
        ConnectionConfiguration c = new ConnectionConfiguration("127.0.0.1", PORT);
        // Matches the server's unencrypted c2s config; a TLS attempt would find no tls module.
        c.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
        XMPPConnection sender = new XMPPTCPConnection(c);
        sender.connect();
        sender.login(SENDER, SENDER_PASSWORD, "push");
        // A full JID with the resource, so the message goes to the session bound with that
        // resource.
        Message m = new Message("eplatform@" + DOMAIN + "/" + resource, Message.Type.chat);
        m.setThread("push");
        m.setBody(text);
        m.addExtension(new PacketExtension() {
            @Override
            public String getElementName() {
                return "properties";
            }

            @Override
            public String getNamespace() {
                return "http://www.jivesoftware.com/xmlns/xmpp/properties";
            }

            @Override
            public CharSequence toXML() {
                // text and sid are placed into the XML just as given.
                return "<properties xmlns='" + getNamespace() + "'>"
                        + "<property><name>pushmsg</name><value type='string'>" + text + "</value></property>"
                        + "<property><name>sid</name><value type='string'>" + sid + "</value></property>"
                        + "</properties>";
            }
        });
        sender.sendPacket(m);
        sender.disconnect();
    }
}
