package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in server for the app's backends (the old stack's hosts, the new app's Retrofit bases, the nativelib hosts,
 * the live-chat locator, sign-in), which can't be had here. Plain HTTP on 127.0.0.1:80 and HTTPS on 127.0.0.1:443,
 * both relayed to one JDK server with the handlers; keytool makes a self-signed certificate for every host in
 * {@code stubs/hosts}.
 *
 * <h3>Use</h3>
 * <ul>
 * <li>Tests: call {@code StubServer.start()} (e.g. in {@code @BeforeClass}); it is idempotent, also across the
 * Robolectric class loaders of one JVM. Surefire's argLine passes {@code -Djdk.net.hosts.file=target/stubserver/hosts}
 * and the truststore {@code target/stubserver/truststore.p12}, which start() writes (from {@code stubs/hosts}; if
 * 127.0.0.1:80/443 is taken by another process, it binds 127.0.0.2, 127.0.0.3 … and maps the hosts there).</li>
 * <li>Standalone: {@code mvn -o -q compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt} then
 * {@code java -cp target/classes:$(cat target/cp.txt) stubserver.StubServer} from the project root.</li>
 * <li>Endpoints: one class per area in this package (e.g. {@link ShellEndpoints}) with a {@code static void register()}
 * calling {@link #route(String, String, Endpoint)}, and one line in {@link #registerAll()}. A path ending in
 * {@code *} matches as a prefix; host {@code *} matches any host. An {@link Endpoint} returns its answer: a String
 * (sent as JSON if it starts with { or [, else as text), a byte[] (a PNG), or any other object (sent as JSON by
 * gson); or it replies itself through {@link Call#reply} and returns null.</li>
 * <li>Data: JSON files in {@code stubs/src/main/resources/stubserver/} (products, discovery_*, live_*, home, apps,
 * releases …; add fields, entries or files) read by {@link StubData#list(String)} and {@link StubData#find};
 * in-memory state (carts, orders …) in {@link StubData#state(String)}. Unrouted image paths answer a placeholder PNG.</li>
 * <li>New app helpers in {@link ShellEndpoints}: {@code homeAction(action, (data, call) -> answer)} adds an action of
 * the DES-enveloped home server (home-api.example); {@code signed(call, path)} checks the appId token made from the
 * key of getDiscoveryKey; {@code listRows(chosen)} gives the discovery list rows.</li>
 * </ul>
 */
public final class StubServer {

    public static final Gson GSON = new Gson();
    static final String DIR = "target/stubserver";
    static final String PASSWORD = "changeit";
    private static final String RUNNING = "stubserver.address";
    private static final Map<String, Endpoint> ROUTES = new ConcurrentHashMap<>();
    private static final ExecutorService POOL = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stubserver");
        t.setDaemon(true);
        return t;
    });

    /** Answers one request. */
    public interface Endpoint {
        Object answer(Call call) throws Exception;
    }

    private StubServer() {
    }

    /** Every area's endpoints: one line each. */
    private static void registerAll() {
        ShellEndpoints.register();
        OldStackEndpoints.register();
        OldModuleEndpoints.register();
        LoginEndpoints.register();
        DiscoveryLiveEndpoints.register();
        KeplerEndpoints.register();
        CartEndpoints.register();
        UserEndpoints.register();
        TradeEndpoints.register();
        OrderEndpoints.register();
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stubserver: listening on " + System.getProperty(RUNNING) + ":80 and :443; hosts file "
                + new File(DIR, "hosts").getAbsolutePath() + ", truststore " + new File(DIR, "truststore.p12").getAbsolutePath());
        Thread.currentThread().join();
    }

    /** Starts the server once per JVM. */
    public static synchronized void start() {
        if (System.getProperty(RUNNING) != null) {
            return;
        }
        try {
            File dir = new File(DIR);
            dir.mkdirs();
            List<String> hosts = Files.readAllLines(new File("stubs/hosts").toPath());
            SSLContext ssl = sslContext(dir, hosts);
            registerAll();
            for (int i = 1; ; i++) {
                String address = "127.0.0." + i;
                ServerSocket plain = null;
                ServerSocket secure;
                try {
                    plain = new ServerSocket(80, 50, InetAddress.getByName(address));
                    secure = ssl.getServerSocketFactory().createServerSocket(443, 50, InetAddress.getByName(address));
                } catch (BindException e) {
                    if (plain != null) {
                        plain.close();
                    }
                    if (i < 250) {
                        continue;
                    }
                    throw e;
                }
                HttpServer server = HttpServer.create(new InetSocketAddress(address, 0), 50);
                server.createContext("/", StubServer::handle);
                server.setExecutor(POOL);
                server.start();
                for (ServerSocket front : new ServerSocket[]{plain, secure}) {
                    POOL.execute(() -> {
                        try {
                            while (true) {
                                Socket client = front.accept();
                                POOL.execute(() -> relay(client, server.getAddress()));
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    });
                }
                List<String> mapped = new ArrayList<>();
                for (String line : hosts) {
                    mapped.add(line.replace("127.0.0.1 ", address + " "));
                }
                Files.write(new File(dir, "hosts").toPath(), mapped);
                System.setProperty(RUNNING, address);
                return;
            }
        } catch (Exception e) {
            throw new IllegalStateException("stubserver failed to start", e);
        }
    }

    /**
     * Hands one connection's request to the server. Clients send '|' unencoded in the query (setcouponlist's
     * "id|key" lists), which the JDK server refuses, so the request line gets it percent-encoded; the connection
     * then closes after its answer, so that every request comes this way.
     */
    private static void relay(Socket client, InetSocketAddress address) {
        try (Socket from = client; Socket to = new Socket(address.getAddress(), address.getPort())) {
            InputStream in = new BufferedInputStream(from.getInputStream());
            StringBuilder head = new StringBuilder();
            for (int b; head.length() < 4 || !head.substring(head.length() - 4).equals("\r\n\r\n"); head.append((char) b)) {
                if ((b = in.read()) < 0) {
                    return;
                }
            }
            String request = head.toString().replaceAll("(?i)\r\nConnection:[^\r]*", "");
            int target = request.indexOf(' ', request.indexOf(' ') + 1);
            to.getOutputStream().write((request.substring(0, target).replace("|", "%7C")
                    + request.substring(target, request.length() - 2) + "Connection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            POOL.execute(() -> copy(in, to));
            copy(to.getInputStream(), from);
        } catch (IOException e) {
            // the client went away
        }
    }

    private static void copy(InputStream in, Socket to) {
        try {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                to.getOutputStream().write(buffer, 0, n);
            }
        } catch (IOException e) {
            // closed
        }
    }

    /** Makes (if missing or older than stubs/hosts) the server's keystore and the clients' truststore. */
    private static SSLContext sslContext(File dir, List<String> hosts) throws Exception {
        File keystore = new File(dir, "server.p12");
        File truststore = new File(dir, "truststore.p12");
        if (!truststore.exists() || truststore.lastModified() < new File("stubs/hosts").lastModified()) {
            StringBuilder san = new StringBuilder("SAN=dns:localhost");
            for (String line : hosts) {
                if (!line.startsWith("#")) {
                    String[] names = line.trim().split("\\s+");
                    for (int i = 1; i < names.length; i++) {
                        san.append(",dns:").append(names[i]);
                    }
                }
            }
            File cert = new File(dir, "server.cer");
            keystore.delete();
            truststore.delete();
            keytool("-genkeypair", "-alias", "stubserver", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=stubserver", "-ext", san.toString(), "-storetype", "PKCS12",
                    "-keystore", keystore.getPath(), "-storepass", PASSWORD, "-keypass", PASSWORD);
            keytool("-exportcert", "-alias", "stubserver", "-keystore", keystore.getPath(), "-storepass", PASSWORD,
                    "-file", cert.getPath());
            keytool("-importcert", "-noprompt", "-alias", "stubserver", "-file", cert.getPath(), "-storetype", "PKCS12",
                    "-keystore", truststore.getPath(), "-storepass", PASSWORD);
        }
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            store.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        keys.init(store, PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
        context.init(keys.getKeyManagers(), null, null);
        // The first engine sets up JSSE's EC groups; Robolectric's Conscrypt provider can't, so it steps aside meanwhile.
        Provider[] providers = Security.getProviders();
        for (Provider provider : providers) {
            if (provider.getClass().getName().startsWith("org.conscrypt")) {
                Security.removeProvider(provider.getName());
            }
        }
        try {
            context.createSSLEngine();
        } finally {
            for (int i = 0; i < providers.length; i++) {
                Security.insertProviderAt(providers[i], i + 1);
            }
        }
        return context;
    }

    private static void keytool(String... args) throws Exception {
        List<String> command = new ArrayList<>();
        command.add(System.getProperty("java.home") + "/bin/keytool");
        for (String arg : args) {
            command.add(arg);
        }
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(readAll(process.getInputStream()), StandardCharsets.UTF_8);
        if (process.waitFor() != 0) {
            throw new IOException("keytool failed: " + output);
        }
    }

    /** Adds an endpoint: host name (or *) and path (a trailing * matches any rest). */
    public static void route(String host, String path, Endpoint endpoint) {
        ROUTES.put(host + path, endpoint);
    }

    private static Endpoint find(String host, String path) {
        Endpoint exact = ROUTES.get(host + path);
        if (exact == null) {
            exact = ROUTES.get("*" + path);
        }
        if (exact != null) {
            return exact;
        }
        String best = null;
        for (String key : ROUTES.keySet()) {
            if (key.endsWith("*")) {
                String prefix = key.substring(0, key.length() - 1);
                if (((host + path).startsWith(prefix) || ("*" + path).startsWith(prefix))
                        && (best == null || key.length() > best.length())) {
                    best = key;
                }
            }
        }
        return best == null ? null : ROUTES.get(best);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Call call = new Call(exchange);
        try {
            Endpoint endpoint = find(call.host, call.path);
            Object answer;
            if (endpoint != null) {
                answer = endpoint.answer(call);
            } else if (call.path.matches("(?i).*\\.(png|jpe?g|gif|webp|bmp)(!.*)?")) {
                answer = placeholderPng();
            } else {
                System.err.println("stubserver: no endpoint for " + call.method + " " + call.host + call.path);
                call.reply(404, "text/plain", ("no endpoint for " + call.host + call.path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (answer instanceof byte[]) {
                call.reply(200, "image/png", (byte[]) answer);
            } else if (answer instanceof String) {
                String text = (String) answer;
                boolean json = text.startsWith("{") || text.startsWith("[");
                call.reply(200, json ? "application/json;charset=utf-8" : "text/plain;charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
            } else if (answer != null) {
                String text = answer instanceof JsonElement ? answer.toString() : GSON.toJson(answer);
                call.reply(200, "application/json;charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            call.reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private static byte[] png;

    /** The placeholder art that image URLs answer with. */
    public static synchronized byte[] placeholderPng() throws IOException {
        if (png == null) {
            png = readAll(StubServer.class.getResourceAsStream("placeholder.png"));
        }
        return png;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /** One request: its host, path, parameters (query and url-encoded form) and body; and its reply. */
    public static final class Call {
        public final String method;
        public final String host;
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final byte[] bytes;
        public final String body;
        public final HttpExchange exchange;

        Call(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            method = exchange.getRequestMethod();
            String hostHeader = exchange.getRequestHeaders().getFirst("Host");
            host = hostHeader == null ? "" : hostHeader.replaceFirst(":\\d+$", "").toLowerCase();
            path = exchange.getRequestURI().getRawPath();
            bytes = readAll(exchange.getRequestBody());
            body = new String(bytes, StandardCharsets.UTF_8);
            parse(exchange.getRequestURI().getRawQuery(), "UTF-8");
            String type = header("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                // The old stack posts its forms in gb2312 and says so in the content type.
                parse(body, type.contains("charset=") ? type.substring(type.indexOf("charset=") + 8).trim() : "UTF-8");
            }
        }

        private void parse(String query, String charset) throws IOException {
            if (query == null || query.isEmpty()) {
                return;
            }
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String name = decode(eq < 0 ? pair : pair.substring(0, eq), charset);
                params.put(name, eq < 0 ? "" : decode(pair.substring(eq + 1), charset));
            }
        }

        /** The old stack's queries are gb2312 too, unlabelled: text that isn't UTF-8 is read as GBK. */
        private static String decode(String text, String charset) throws IOException {
            String decoded = URLDecoder.decode(text, charset);
            return decoded.indexOf('\uFFFD') >= 0 ? URLDecoder.decode(text, "GBK") : decoded;
        }

        /** A query or form parameter, or null. */
        public String param(String name) {
            return params.get(name);
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        public void reply(int status, String contentType, byte[] data) throws IOException {
            exchange.getResponseHeaders().set("Content-Type", contentType);
            exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(data);
            }
        }
    }
}
