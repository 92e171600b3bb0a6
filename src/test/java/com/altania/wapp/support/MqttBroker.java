package com.altania.wapp.support;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.broker.security.IAuthenticator;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.InterceptHandler;
import io.moquette.interception.messages.InterceptSubscribeMessage;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.rules.ExternalResource;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

/**
 * JUnit rule: a real MQTT broker (Moquette, from Maven Central) in the test JVM on a free port of
 * 127.0.0.1, taking only the credentials the stand-in's push/register hands out (wapp /
 * wapp-push). The stand-in server's data names its port as {{MQTT_PORT}}. Run alone (README):
 * main(PORT) serves on that port until the process ends.
 */
public class MqttBroker extends ExternalResource {
    public static final String USER = "wapp";
    public static final String PASSWORD = "wapp-push";

    private final Server broker = new Server();
    private int port;
    private final List<String> subscriptions = Collections.synchronizedList(new ArrayList<String>());

    @Override
    protected void before() throws Throwable {
        // A port found free now: the broker binds its own "0" only after start returns.
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            port = free.getLocalPort();
        }
        start();
    }

    private void start() throws Exception {
        Properties props = new Properties();
        props.setProperty("host", "127.0.0.1");
        props.setProperty("port", String.valueOf(port));
        props.setProperty("websocket_port", "disabled");
        props.setProperty("allow_anonymous", "false");
        props.setProperty("persistence_enabled", "false");
        props.setProperty("telemetry_enabled", "false");
        IAuthenticator auth = (clientId, user, password) ->
                USER.equals(user) && password != null && PASSWORD.equals(new String(password, StandardCharsets.UTF_8));
        List<InterceptHandler> handlers = Collections.<InterceptHandler>singletonList(new AbstractInterceptHandler() {
            @Override
            public String getID() {
                return "test-subscriptions";
            }

            @Override
            public void onSubscribe(InterceptSubscribeMessage msg) {
                subscriptions.add(msg.getTopicFilter());
            }

            @Override
            public void onSessionLoopError(Throwable error) {
            }
        });
        broker.startServer(new MemoryConfig(props), handlers, null, auth, null);
    }

    @Override
    protected void after() {
        broker.stopServer();
    }

    public static void main(String[] args) throws Throwable {
        MqttBroker broker = new MqttBroker();
        broker.port = Integer.parseInt(args[0]);
        broker.start();
        System.err.println("[mqtt] broker at tcp://127.0.0.1:" + broker.port);
    }

    public int port() {
        return port;
    }

    /** The topic filters clients subscribed to so far. */
    public List<String> subscriptions() {
        synchronized (subscriptions) {
            return new ArrayList<String>(subscriptions);
        }
    }

    /** Publishes text to a topic as the push server does (QoS 1), through a client of its own. */
    public void publish(String topic, String text) throws Exception {
        MqttClient client = new MqttClient("tcp://127.0.0.1:" + port(), "test-publisher", new MemoryPersistence());
        MqttConnectOptions options = new MqttConnectOptions();
        options.setUserName(USER);
        options.setPassword(PASSWORD.toCharArray());
        client.connect(options);
        client.publish(topic, text.getBytes(StandardCharsets.UTF_8), 1, false);
        client.disconnect();
        client.close();
    }
}
