// Stand-in for the SDK's server (sign-in, billing, ads, reports): a plain HTTP server on this
// machine, started in-process on the port of the app's "host" setting. It checks and decrypts what
// the client sends (zgSign, encType 1/2) and answers from the request and its own state
// (ServerState). Each area registers its paths in a class of its own, listed in AREAS.
package com.zenrevia.stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class SdkServer {

    /** The areas whose endpoints the server answers: one line each. */
    private static final Area[] AREAS = {
            new ConfigEndpoints(),
            new UserEndpoints(),
            new ReportEndpoints(),
            new PayEndpoints(),
            new AdEndpoints(),
            new AccountEndpoints(),
            new PageEndpoints(),
            new ProxyEndpoint(),
            new PublicCallEndpoints(),
    };

    /** Registers an area's paths. */
    public interface Area {
        void register(SdkServer server);
    }

    /** Answers one path; the answer is sent back encrypted like the request was. */
    public interface Endpoint {
        JSONObject answer(Call call) throws JSONException;
    }

    private static SdkServer sInstance;

    /** Path on which a running copy gives its port up to a newly started one. */
    private static final String RELEASE_PATH = "stub/release";

    private final String mHostName;
    private final int mPort;
    private final ServerState mState;
    private HttpServer mServer;
    private final Map<String, Route> mRoutes = new ConcurrentHashMap<>();
    private final Map<String, HttpHandler> mRawRoutes = new ConcurrentHashMap<>();

    private static class Route {
        final Endpoint endpoint;
        final boolean signed;

        Route(Endpoint endpoint, boolean signed) {
            this.endpoint = endpoint;
            this.signed = signed;
        }
    }

    private SdkServer(String hostName, int port) {
        mHostName = hostName;
        mPort = port;
        mState = new ServerState(hostName + ":" + port);
        mState.domains.add(hostName);
        for (Area area : AREAS) {
            area.register(this);
        }
    }

    /**
     * Starts the server for host ("name:port", the app's host setting), once per class loader; a
     * later call gives the same server, listening again if another copy (another Robolectric
     * sandbox) has taken the port over meanwhile.
     */
    public static synchronized SdkServer start(String host) throws IOException {
        if (sInstance == null) {
            int colon = host.lastIndexOf(':');
            String name = colon < 0 ? host : host.substring(0, colon);
            int port = colon < 0 ? 80 : Integer.parseInt(host.substring(colon + 1));
            sInstance = new SdkServer(name, port);
        }
        sInstance.listen();
        return sInstance;
    }

    private synchronized void listen() throws IOException {
        if (mServer != null) {
            return;
        }
        InetSocketAddress address = new InetSocketAddress(InetAddress.getByName(mHostName), mPort);
        HttpServer server;
        try {
            server = HttpServer.create(address, 0);
        } catch (BindException e) {
            // another copy of this server holds the port: ask it to let go
            HttpURLConnection connection = (HttpURLConnection) new URL("http://" + mHostName + ":" + mPort
                    + "/" + RELEASE_PATH).openConnection();
            connection.getResponseCode();
            connection.disconnect();
            server = null;
            for (int i = 0; server == null; i++) {
                try {
                    server = HttpServer.create(address, 0);
                } catch (BindException again) {
                    if (i == 100) {
                        throw again;
                    }
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException interrupted) {
                        throw new IOException(interrupted);
                    }
                }
            }
        }
        server.setExecutor(Executors.newFixedThreadPool(4, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, "sdk-server");
                thread.setDaemon(true);
                return thread;
            }
        }));
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        for (Map.Entry<String, HttpHandler> raw : mRawRoutes.entrySet()) {
            server.createContext("/" + raw.getKey(), raw.getValue());
        }
        server.start();
        mServer = server;
    }

    private synchronized void release() {
        if (mServer != null) {
            mServer.stop(0);
            mServer = null;
        }
    }

    public ServerState state() {
        return mState;
    }

    /** Adds path (no leading slash) whose requests must carry a valid zgSign. */
    public void on(String path, Endpoint endpoint) {
        mRoutes.put(path, new Route(endpoint, true));
    }

    /** Adds path (no leading slash; it and all below it) answered by handler as it is: files, not JSON. */
    public void onRaw(String path, HttpHandler handler) {
        mRawRoutes.put(path, handler);
    }

    /** Adds path whose requests are answered without a sign check. */
    public void onUnsigned(String path, Endpoint endpoint) {
        mRoutes.put(path, new Route(endpoint, false));
    }

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        JSONObject answer;
        String key = null;
        try {
            String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
            if (RELEASE_PATH.equals(path)) {
                exchange.sendResponseHeaders(204, -1);
                exchange.close();
                release();
                return;
            }
            Route route = mRoutes.get(path);
            String hostHeader = exchange.getRequestHeaders().getFirst("Host");
            String hostName = hostHeader == null ? "" : hostHeader.replaceFirst(":\\d+$", "");
            if (!mState.serves(hostName)) {
                // a domain this server does not host: as if nobody answered for it
                status = 503;
                answer = error(503, "domain not served: " + hostName);
            } else if (route == null) {
                status = 404;
                answer = error(404, "unknown path: " + path);
            } else {
                Call call = new Call(this, exchange, readAll(exchange.getRequestBody()));
                int encType = ServerCrypto.parseInt(call.query.get("encType"));
                if (encType == 1) {
                    key = ServerCrypto.timeKey(exchange.getRequestHeaders().getFirst("time"));
                } else if (encType == 2) {
                    ServerState.Account account = mState.accounts.get(String.valueOf(call.query.get("userId")));
                    key = account == null ? null : account.signKey;
                }
                if (encType != 0 && encType != -1 && key == null) {
                    answer = error(1002, "no key for encType " + encType);
                } else if (!call.readBody(key)) {
                    key = null;
                    answer = error(1001, "body cannot be decrypted");
                } else if (route.signed && !call.signOk()) {
                    answer = error(1003, "zgSign does not match");
                } else {
                    answer = route.endpoint.answer(call);
                }
            }
        } catch (Exception e) {
            status = 500;
            answer = error(500, String.valueOf(e));
        }
        String text = answer.toString();
        if (key != null) {
            try {
                text = new JSONObject().put("data", ServerCrypto.encrypt(text, key)).toString();
            } catch (JSONException e) {
                status = 500;
            }
        }
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** {ret: code, msg: msg} */
    public static JSONObject error(int code, String msg) {
        try {
            return new JSONObject().put("ret", code).put("msg", msg);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** {ret: 1, msg: "ok"} */
    public static JSONObject ok() {
        try {
            return new JSONObject().put("ret", 1).put("msg", "ok");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        in.close();
        return out.toByteArray();
    }
}
