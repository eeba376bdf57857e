package host;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * A second player of the stand-in game server, driven by a test: registers as a guest over HTTP, signs in on
 * the real-time socket as the app does ({"cmd": name, ...}), sends commands and waits for the notifications.
 */
public final class SecondPlayer {
    public final String id;
    private final List<JSONObject> received = new ArrayList<>();
    private final WebSocketClient socket;

    /** A new guest named name, signed in to the server that AppHost started. */
    public SecondPlayer(String name) throws Exception {
        String base = "http://127.0.0.1:" + AppHost.game.httpPort() + "/";
        String guest = get(base + "pre_guest_register").getString("id");
        JSONObject reg = get(base + "guest_register?id=" + guest + "&token=" + guest + "&name="
                + URLEncoder.encode(name, "UTF-8") + "&country=US").getJSONObject("data");
        socket = new WebSocketClient(new URI("ws://127.0.0.1:" + AppHost.game.socketPort() + "/")) {
            @Override
            public void onOpen(ServerHandshake handshake) {
            }

            @Override
            public void onMessage(String message) {
                synchronized (received) {
                    try {
                        received.add(new JSONObject(message));
                    } catch (org.json.JSONException ex) {
                        throw new IllegalStateException(ex);
                    }
                    received.notifyAll();
                }
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
            }

            @Override
            public void onError(Exception ex) {
                ex.printStackTrace();
            }
        };
        if (!socket.connectBlocking())
            throw new IllegalStateException("no socket");
        send("loginAsGuest", new JSONObject().put("guest_id", reg.getString("id")).put("access_code", reg.getString("access_code")));
        id = ((JSONObject) await("DPLoggedInNotification")).getString("user_id");
    }

    /** Sends a command with its fields. */
    public void send(String cmd, JSONObject fields) throws Exception {
        JSONObject c = new JSONObject(fields.toString());
        c.put("cmd", cmd);
        socket.send(c.toString());
    }

    /** The data of the first notification of that name not yet taken, waiting up to 20 s for it. */
    public Object await(String name) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        synchronized (received) {
            while (true) {
                for (JSONObject n : received)
                    if (n.optString("notification").equals(name)) {
                        received.remove(n);
                        return n.opt("data");
                    }
                long left = end - System.currentTimeMillis();
                if (left <= 0)
                    throw new AssertionError("no " + name + " for the second player; got " + received);
                received.wait(left);
            }
        }
    }

    public void close() throws InterruptedException {
        socket.closeBlocking();
    }

    private static JSONObject get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
