/*
 * Runs a websocket server on a random loopback port, with one daemon thread per connection, that
 * relays chat group messages to the members of a group under one lock on the server; it implements
 * only part of RFC 6455.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the live chat server: a websocket server (RFC 6455 text frames) on 127.0.0.1 that answers the
 * live chat protocol of com.jd.video.sdk.chat: auth, join/leave, viewer messages, thumbs-up, follows and cart
 * announcements are shared with every member of the chat group, and the group's viewer count is sent on each join.
 */
public class LiveChatServer {
    private static final String WS_GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";

    private final ServerSocket serverSocket;
    private final Map<String, List<Client>> groups = new HashMap<>();
    private final Map<String, Integer> thumbs = new HashMap<>();

    public LiveChatServer() throws IOException {
        serverSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread acceptor = new Thread(new Runnable() {
            public void run() {
                accept();
            }
        }, "live-chat-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    /** The locator's answer: where the websocket listens. */
    public String locate() throws JSONException {
        JSONObject tcp = new JSONObject().put("port", String.valueOf(getPort()))
                .put("ips", new JSONArray().put("127.0.0.1"));
        return new JSONObject().put("tcp", new JSONArray().put(tcp)).toString();
    }

    private void accept() {
        while (!serverSocket.isClosed()) {
            try {
                final Client client = new Client(serverSocket.accept());
                Thread t = new Thread(new Runnable() {
                    public void run() {
                        client.run();
                    }
                }, "live-chat-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    synchronized void onMessage(Client client, JSONObject msg) throws JSONException {
        String type = msg.optString("type");
        JSONObject from = msg.optJSONObject("from");
        if ("auth".equals(type)) {
            client.aid = UUID.randomUUID().toString();
            client.pin = from == null ? "" : from.optString("pin");
            client.send(new JSONObject().put("type", "auth_result").put("id", msg.optString("id")).put("aid", client.aid));
            return;
        }
        if (!"chat_group_message".equals(type)) {
            return;
        }
        JSONObject body = msg.optJSONObject("body");
        if (body == null) {
            return;
        }
        String groupId = body.optString("groupid");
        String bodyType = body.optString("type");
        List<Client> members = groups.get(groupId);
        if (members == null) {
            members = new CopyOnWriteArrayList<>();
            groups.put(groupId, members);
        }
        if ("join_live_broadcast".equals(bodyType)) {
            if (!members.contains(client)) {
                members.add(client);
            }
            client.groups.add(groupId);
        } else if ("leave_live_broadcast".equals(bodyType)) {
            members.remove(client);
            client.groups.remove(groupId);
        } else if ("thumbs_up".equals(bodyType)) {
            int total = (thumbs.containsKey(groupId) ? thumbs.get(groupId) : 0) + body.optInt("number");
            thumbs.put(groupId, total);
            body = new JSONObject().put("groupid", groupId).put("type", bodyType).put("thumbs_up_num", String.valueOf(total));
        } else if (!members.contains(client)) {
            return;
        }
        JSONObject sender = new JSONObject().put("pinmd5", ShellEndpoints.md5(client.pin)).put("clientType", from == null ? "" : from.optString("clientType"));
        JSONObject out = new JSONObject().put("type", "chat_group_message").put("id", UUID.randomUUID().toString())
                .put("from", sender).put("body", body);
        for (Client member : members) {
            member.send(out);
        }
        if ("join_live_broadcast".equals(bodyType) || "leave_live_broadcast".equals(bodyType)) {
            JSONObject stats = new JSONObject().put("type", "get_statistics_result")
                    .put("body", new JSONObject().put("groupid", groupId).put("total_viwer", String.valueOf(members.size())));
            for (Client member : members) {
                member.send(stats);
            }
        }
    }

    synchronized void onClosed(Client client) {
        for (String groupId : client.groups) {
            List<Client> members = groups.get(groupId);
            if (members != null) {
                members.remove(client);
            }
        }
    }

    class Client {
        final Socket socket;
        final List<String> groups = new ArrayList<>();
        String aid;
        String pin = "";
        private OutputStream out;

        Client(Socket socket) {
            this.socket = socket;
        }

        void run() {
            try {
                InputStream in = socket.getInputStream();
                out = socket.getOutputStream();
                if (!handshake(in)) {
                    return;
                }
                DataInputStream data = new DataInputStream(in);
                while (true) {
                    int b0 = data.readUnsignedByte();
                    int b1 = data.readUnsignedByte();
                    long len = b1 & 0x7f;
                    if (len == 126) {
                        len = data.readUnsignedShort();
                    } else if (len == 127) {
                        len = data.readLong();
                    }
                    byte[] mask = new byte[4];
                    // Unmasked client frames are read as they are here, since the mask stays all
                    // zero, whereas RFC 6455 has the server close the connection on a client frame
                    // without a mask.
                    if ((b1 & 0x80) != 0) {
                        data.readFully(mask);
                    }
                    byte[] payload = new byte[(int) len];
                    data.readFully(payload);
                    for (int i = 0; i < payload.length; i++) {
                        payload[i] ^= mask[i % 4];
                    }
                    // The FIN bit and continuation frames (opcode 0) are not handled, so a
                    // fragmented text message is not put back together as RFC 6455 requires.
                    int opcode = b0 & 0x0f;
                    if (opcode == 8) {
                        frame(8, payload);
                        break;
                    } else if (opcode == 9) {
                        frame(10, payload);
                    } else if (opcode == 1) {
                        onMessage(this, new JSONObject(new String(payload, StandardCharsets.UTF_8)));
                    }
                }
            } catch (Exception e) {
                // connection gone
            } finally {
                onClosed(this);
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
            }
        }

        private boolean handshake(InputStream in) throws Exception {
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            int c;
            while ((c = in.read()) != -1) {
                head.write(c);
                byte[] h = head.toByteArray();
                int n = h.length;
                if (n >= 4 && h[n - 4] == '\r' && h[n - 3] == '\n' && h[n - 2] == '\r' && h[n - 1] == '\n') {
                    break;
                }
            }
            String key = null;
            for (String line : head.toString("ISO-8859-1").split("\r\n")) {
                // Only the key header is read; the Upgrade, Connection and Sec-WebSocket-Version
                // headers that RFC 6455 has the server check are not looked at, and a missing key
                // just drops the connection with no 400 answer.
                if (line.toLowerCase().startsWith("sec-websocket-key:")) {
                    key = line.substring(line.indexOf(':') + 1).trim();
                }
            }
            if (key == null) {
                return false;
            }
            String accept = Base64.getEncoder().encodeToString(
                    MessageDigest.getInstance("SHA-1").digest((key + WS_GUID).getBytes(StandardCharsets.ISO_8859_1)));
            out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                    + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
            return true;
        }

        void send(JSONObject msg) {
            try {
                frame(1, msg.toString().getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                onClosed(this);
            }
        }

        private synchronized void frame(int opcode, byte[] payload) throws IOException {
            ByteArrayOutputStream f = new ByteArrayOutputStream();
            f.write(0x80 | opcode);
            if (payload.length < 126) {
                f.write(payload.length);
            } else if (payload.length < 65536) {
                f.write(126);
                f.write(payload.length >> 8);
                f.write(payload.length & 0xff);
            } else {
                f.write(127);
                for (int i = 7; i >= 0; i--) {
                    f.write((int) ((long) payload.length >> (8 * i)) & 0xff);
                }
            }
            f.write(payload);
            out.write(f.toByteArray());
            out.flush();
        }
    }
}
