package stubserver;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the sign-in service of the login SDK (jd.wjlogin_sdk): password login, A2 ticket check and
 * refresh, logout; registration by phone with an SMS code, then a password. A request is Base64(16-byte key + AES/CBC(packet)); the packet is a header (command, sub-command,
 * app id, sequence) and TLVs whose values are length-prefixed UTF-8 fields; the reply is Base64(AES/CBC(status byte,
 * sequence, TLVs)) with the same key. Accounts come from state "wlogin:accounts" (registered here), then from
 * wlogin_accounts.json; tickets live in state "wlogin:tickets", sent SMS codes in "wlogin:sms" (no SMS goes out).
 */
final class LoginEndpoints {
    // Request TLVs (jd.wjlogin_sdk.login.PacketWriter) and reply TLVs (jd.wjlogin_sdk.tlvtype.TlvBundle).
    private static final int ACCOUNT = 0x01, ACCOUNT_ID = 0x03, PIN = 0x05, A2 = 0x06, CREDENTIAL = 0x07;
    private static final int FOOTER = 0x81, DEVICE = 0x84, SIGNATURE = 0x87, VERSION = 0x88, PIN_INFO = 0x8C;
    /** Seconds after which a ticket is to be refreshed, and after which it is no longer accepted. */
    static final int REFRESH_TIME = 3600, TIME_OUT = 7 * 24 * 3600;
    /** Seconds an SMS code stays valid. */
    static final int SMS_TIME_OUT = 120;
    private static final String HOST = "wlogin.m.example";

    private LoginEndpoints() {
    }

    static void register() {
        StubServer.route(HOST, "/applogin_v2", LoginEndpoints::login);
        StubServer.route(HOST, "/login_report", call -> "");
        StubServer.route(HOST, "/online_report", call -> "");
    }

    private static Object login(StubServer.Call call) throws Exception {
        byte[] body = Base64.getDecoder().decode(call.body.trim());
        byte[] key = Arrays.copyOf(body, 16);
        ByteBuffer packet = ByteBuffer.wrap(cipher(Cipher.DECRYPT_MODE, key).doFinal(body, 16, body.length - 16));
        int command = packet.getShort() << 16 | packet.getShort();
        packet.getShort();
        int sequence = packet.getInt();
        Map<Integer, List<String>> tlvs = new HashMap<>();
        while (packet.remaining() >= 4) {
            int type = packet.getShort() & 0xffff;
            int length = packet.getShort() & 0xffff;
            ByteBuffer value = packet.slice();
            value.limit(length);
            packet.position(packet.position() + length);
            List<String> fields = new ArrayList<>();
            while (value.remaining() >= 2) {
                byte[] field = new byte[value.getShort() & 0xffff];
                value.get(field);
                fields.add(new String(field, StandardCharsets.UTF_8));
            }
            tlvs.put(type, fields);
        }
        Reply reply = new Reply(sequence);
        switch (command) {
            case 2 << 16 | 6:
                passwordLogin(tlvs.get(ACCOUNT), reply);
                break;
            case 3 << 16 | 1:
                if (ticket(tlvs) == null) {
                    reply.refuse(13, "登录已过期，请重新登录");
                }
                break;
            case 3 << 16 | 2:
                JsonObject ticket = ticket(tlvs);
                if (ticket == null) {
                    reply.refuse(13, "登录已过期，请重新登录");
                } else {
                    StubData.state("wlogin:tickets").remove(ticket);
                    issueTicket(ticket.get("pin").getAsString(), reply);
                }
                break;
            case 3 << 16 | 3:
                JsonObject loggedIn = ticket(tlvs);
                if (loggedIn == null) {
                    reply.refuse(13, "登录已过期，请重新登录");
                } else {
                    StubData.state("wlogin:tickets").remove(loggedIn);
                }
                break;
            case 4 << 16 | 8:
                break;
            case 4 << 16 | 3:
                if (account(tlvs.get(ACCOUNT_ID).get(0)) != null) {
                    reply.refuse(22, "该手机号已注册");
                }
                break;
            case 4 << 16 | 1:
            case 4 << 16 | 4:
                String phone = tlvs.get(ACCOUNT_ID).get(0);
                if (command == (4 << 16 | 4) && account(phone) == null) {
                    reply.refuse(31, "该手机号未注册");
                } else {
                    sendSmsCode(phone);
                    reply.tlv(DEVICE, "", "", String.valueOf(SMS_TIME_OUT));
                }
                break;
            case 4 << 16 | 2:
                JsonObject sms = sms(tlvs.get(ACCOUNT_ID).get(0));
                if (sms == null || !sms.get("code").getAsString().equals(tlvs.get(CREDENTIAL).get(0))
                        || System.currentTimeMillis() - sms.get("sent").getAsLong() > SMS_TIME_OUT * 1000L) {
                    reply.refuse(24, "短信验证码错误或已过期");
                } else {
                    sms.addProperty("verified", true);
                }
                break;
            case 4 << 16 | 5:
                setPassword(tlvs.get(ACCOUNT_ID).get(0), tlvs.get(CREDENTIAL).get(0), reply);
                break;
            default:
                reply.refuse(-1, "不支持的请求");
        }
        return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(reply.toBytes()));
    }

    private static JsonObject account(String name) {
        for (JsonObject account : snapshot("wlogin:accounts")) {
            if (account.get("account").getAsString().equals(name)) {
                return account;
            }
        }
        return StubData.find("wlogin_accounts", "account", name);
    }

    private static JsonObject sms(String phone) {
        for (JsonObject sms : snapshot("wlogin:sms")) {
            if (sms.get("phone").getAsString().equals(phone)) {
                return sms;
            }
        }
        return null;
    }

    private static List<JsonObject> snapshot(String name) {
        List<JsonObject> list = StubData.state(name);
        synchronized (list) {
            return new ArrayList<>(list);
        }
    }

    private static void sendSmsCode(String phone) {
        JsonObject old = sms(phone);
        StubData.state("wlogin:sms").remove(old);
        JsonObject sms = new JsonObject();
        sms.addProperty("phone", phone);
        sms.addProperty("code", String.format("%06d", new SecureRandom().nextInt(1000000)));
        sms.addProperty("sent", System.currentTimeMillis());
        StubData.state("wlogin:sms").add(sms);
    }

    /** A phone whose SMS code was verified gets an account with this password (replacing its earlier one). */
    private static void setPassword(String phone, String password, Reply reply) {
        JsonObject sms = sms(phone);
        if (sms == null || !sms.has("verified")) {
            reply.refuse(25, "请先验证手机号");
        } else if (password.length() < 6) {
            reply.refuse(26, "密码不能小于六位数");
        } else {
            StubData.state("wlogin:sms").remove(sms);
            StubData.state("wlogin:accounts").remove(account(phone));
            JsonObject account = new JsonObject();
            account.addProperty("account", phone);
            account.addProperty("password", password);
            account.addProperty("pin", "u" + phone);
            StubData.state("wlogin:accounts").add(account);
        }
    }

    private static void passwordLogin(List<String> account, Reply reply) {
        JsonObject user = account == null ? null : account(account.get(0));
        if (user == null) {
            reply.refuse(7, "账号不存在");
        } else if (!user.get("password").getAsString().equals(account.get(1))) {
            reply.refuse(6, "账户名与密码不匹配，请重新输入");
        } else {
            issueTicket(user.get("pin").getAsString(), reply);
        }
    }

    private static void issueTicket(String pin, Reply reply) {
        byte[] random = new byte[16];
        new SecureRandom().nextBytes(random);
        JsonObject ticket = new JsonObject();
        ticket.addProperty("a2", hex(random));
        ticket.addProperty("pin", pin);
        ticket.addProperty("created", System.currentTimeMillis());
        StubData.state("wlogin:tickets").add(ticket);
        reply.tlv(SIGNATURE, ticket.get("a2").getAsString());
        reply.tlv(VERSION, String.valueOf(REFRESH_TIME), String.valueOf(TIME_OUT));
        reply.tlv(PIN_INFO, hex(pin.getBytes(StandardCharsets.UTF_8)));
    }

    /** The ticket named by the request's A2 and pin, if it has not timed out. */
    private static JsonObject ticket(Map<Integer, List<String>> tlvs) {
        List<JsonObject> tickets = StubData.state("wlogin:tickets");
        synchronized (tickets) {
            for (JsonObject ticket : tickets) {
                if (tlvs.containsKey(A2) && tlvs.containsKey(PIN)
                        && ticket.get("a2").getAsString().equals(tlvs.get(A2).get(0))
                        && ticket.get("pin").getAsString().equals(tlvs.get(PIN).get(0))
                        && System.currentTimeMillis() - ticket.get("created").getAsLong() < TIME_OUT * 1000L) {
                    return ticket;
                }
            }
        }
        return null;
    }

    private static String hex(byte[] data) {
        StringBuilder text = new StringBuilder();
        for (byte b : data) {
            text.append(String.format("%02X", b & 0xff));
        }
        return text.toString();
    }

    private static Cipher cipher(int mode, byte[] key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(new byte[16]));
        return cipher;
    }

    /** A reply: status 0 unless refused, the request's sequence, then TLVs. */
    private static final class Reply {
        private byte status;
        private final int sequence;
        private final ByteArrayOutputStream tlvs = new ByteArrayOutputStream();

        Reply(int sequence) {
            this.sequence = sequence;
        }

        void refuse(int status, String message) {
            this.status = (byte) status;
            tlv(FOOTER, message, message);
        }

        void tlv(int type, String... fields) {
            ByteArrayOutputStream value = new ByteArrayOutputStream();
            for (String field : fields) {
                byte[] bytes = field.getBytes(StandardCharsets.UTF_8);
                value.write(bytes.length >> 8);
                value.write(bytes.length);
                value.write(bytes, 0, bytes.length);
            }
            tlvs.write(type >> 8);
            tlvs.write(type);
            tlvs.write(value.size() >> 8);
            tlvs.write(value.size());
            tlvs.write(value.toByteArray(), 0, value.size());
        }

        byte[] toBytes() {
            return ByteBuffer.allocate(5 + tlvs.size()).put(status).putInt(sequence).put(tlvs.toByteArray()).array();
        }
    }
}
