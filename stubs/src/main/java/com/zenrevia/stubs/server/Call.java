// Part of the SDK server stand-in (see SdkServer): one request as an endpoint sees it.
package com.zenrevia.stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class Call {
    public final SdkServer server;
    public final HttpExchange exchange;
    /** Query params, decoded. */
    public final Map<String, String> query;
    /** Body params (form text, decrypted when the request was encrypted), decoded. */
    public final Map<String, String> params = new HashMap<>();
    /** Multipart parts by name. */
    public final Map<String, byte[]> files = new HashMap<>();
    private final byte[] mBody;

    Call(SdkServer server, HttpExchange exchange, byte[] body) {
        this.server = server;
        this.exchange = exchange;
        this.query = parseForm(exchange.getRequestURI().getRawQuery());
        this.mBody = body;
    }

    public ServerState state() {
        return server.state();
    }

    /** A body param, or the query param of that name. */
    public String param(String name) {
        String value = params.get(name);
        return value != null ? value : query.get(name);
    }

    /** The signed-in account named by the query's userId and token; null when they do not match. */
    public ServerState.Account user() {
        ServerState.Account account = state().accounts.get(String.valueOf(query.get("userId")));
        return account != null && account.token.equals(query.get("token")) ? account : null;
    }

    boolean readBody(String key) {
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.startsWith("multipart/form-data")) {
            readParts(contentType.substring(contentType.indexOf("boundary=") + 9));
            return true;
        }
        String text = new String(mBody, StandardCharsets.UTF_8);
        if (key != null && !text.isEmpty()) {
            text = ServerCrypto.decrypt(text, key);
            if (text == null) {
                return false;
            }
        }
        params.putAll(parseForm(text));
        return true;
    }

    /** The zgSign of the body params, or of the query when the body carries none. */
    boolean signOk() {
        Map<String, String> signed = params.containsKey("zgSign") ? params : query;
        return signed.containsKey("zgSign") && ServerCrypto.sign(signed).equals(signed.get("zgSign"));
    }

    private void readParts(String boundary) {
        String body = new String(mBody, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        int start = body.indexOf(delimiter);
        while (start >= 0) {
            int headerEnd = body.indexOf("\r\n\r\n", start);
            int next = body.indexOf("\r\n" + delimiter, headerEnd + 4);
            if (headerEnd < 0 || next < 0) {
                return;
            }
            String headers = body.substring(start, headerEnd);
            int nameAt = headers.indexOf("name=\"");
            if (nameAt >= 0) {
                String name = headers.substring(nameAt + 6, headers.indexOf('"', nameAt + 6));
                files.put(name, body.substring(headerEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1));
            }
            start = next + 2;
            if (body.startsWith(delimiter + "--", start)) {
                return;
            }
        }
    }

    private static Map<String, String> parseForm(String text) {
        Map<String, String> map = new HashMap<>();
        if (text == null || text.isEmpty()) {
            return map;
        }
        if (text.startsWith("?")) {
            text = text.substring(1);
        }
        for (String pair : text.split("&")) {
            int index = pair.indexOf('=');
            try {
                if (index > 0) {
                    map.put(URLDecoder.decode(pair.substring(0, index), "UTF-8"),
                            URLDecoder.decode(pair.substring(index + 1), "UTF-8"));
                } else if (!pair.isEmpty()) {
                    map.put(URLDecoder.decode(pair, "UTF-8"), "");
                }
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                // a malformed pair is left out; the sign check then fails
            }
        }
        return map;
    }
}
