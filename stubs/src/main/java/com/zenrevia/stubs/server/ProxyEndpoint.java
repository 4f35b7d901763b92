// Part of the SDK server stand-in (see SdkServer): the proxy node of the client's socket transport
// (com.melrevo.net.SocketClient). It listens on a free port of the server's host name, which the
// proxy node list (v3/api/getWProxyList) gives out. Frames are a 16-byte header of big-endian ints
// (len of the whole frame, seq, option, cmd) and the data; cmd 100 is the heartbeat, echoed, and
// cmd 101 a request (an HttpRequestMessage in the client's protobuf-style encoding), performed
// against this server's own HTTP handlers and answered with the same seq and an HttpResponseMessage (field 1:
// the response text). Host ids and served host names are all sent to this server; no other host
// is called.
package com.zenrevia.stubs.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ProxyEndpoint implements SdkServer.Area {
    private static final int HEADER_LENGTH = 16;
    private static final int CMD_HEARTBEAT = 100;
    private static final int CMD_REQUEST = 101;
    /** Query names of the RequestParams fields 1..30, as the client's RequestUrlBuilder names them. */
    private static final String[] QUERY_NAMES = {"appId", "gameId", "channel", "userId", "apkVersion",
            "sdkVersion", "gameVersion", "imei", "imsi", "iccid", "carrier", "network", "networkSubtype", "device",
            "osInfo", "mfr", "dpi", "addr", "radius", "latitude", "lontitude", "mcc", "mnc", "cId", "lac",
            "deviceToken", "key", "time", "embedGameId", "supportType"};

    /** The path of every request performed over the proxy, in order. */
    public static final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    private ServerState mState;

    @Override
    public void register(SdkServer server) {
        mState = server.state();
        String host = mState.host;
        final String name = host.substring(0, host.lastIndexOf(':'));
        final ServerSocket listener;
        try {
            listener = new ServerSocket(0, 50, InetAddress.getByName(name));
        } catch (IOException e) {
            throw new IllegalStateException("proxy node cannot listen on " + name, e);
        }
        server.on("v3/api/getWProxyList", new SdkServer.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws JSONException {
                JSONObject node = new JSONObject().put("host", name).put("port", listener.getLocalPort());
                return SdkServer.ok().put("data", new JSONArray().put(node));
            }
        });
        Thread acceptor = new Thread("proxy-node") {
            @Override
            public void run() {
                while (true) {
                    try {
                        final Socket socket = listener.accept();
                        Thread link = new Thread("proxy-link") {
                            @Override
                            public void run() {
                                serve(socket);
                            }
                        };
                        link.setDaemon(true);
                        link.start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        };
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** Reads frames until the client closes the link. */
    private void serve(Socket socket) {
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            while (true) {
                int len = in.readInt();
                int seq = in.readInt();
                int option = in.readInt();
                int cmd = in.readInt();
                if (len < HEADER_LENGTH) {
                    return;
                }
                byte[] data = new byte[len - HEADER_LENGTH];
                in.readFully(data);
                if (cmd == CMD_HEARTBEAT) {
                    writeFrame(out, seq, option, cmd, new byte[0]);
                } else if (cmd == CMD_REQUEST) {
                    String body = perform(data);
                    ByteArrayOutputStream response = new ByteArrayOutputStream();
                    writeField(response, 1, body.getBytes(StandardCharsets.UTF_8));
                    writeFrame(out, seq, option, cmd, response.toByteArray());
                }
            }
        } catch (EOFException e) {
            // the client closed the link
        } catch (IOException e) {
            // the link broke
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    private static void writeFrame(DataOutputStream out, int seq, int option, int cmd, byte[] data)
            throws IOException {
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        DataOutputStream header = new DataOutputStream(frame);
        header.writeInt(HEADER_LENGTH + data.length);
        header.writeInt(seq);
        header.writeInt(option);
        header.writeInt(cmd);
        header.write(data);
        out.write(frame.toByteArray());
        out.flush();
    }

    /** Performs the encoded HttpRequestMessage against this server and gives the response text. */
    private String perform(byte[] data) {
        try {
            Request request = new Request();
            request.read(new Reader(data));
            if (request.hostId == 0 && (request.host == null || !mState.serves(request.host))) {
                return SdkServer.error(503, "domain not served: " + request.host).toString();
            }
            requests.add(request.path);
            StringBuilder url = new StringBuilder("http://").append(mState.host).append(request.path);
            char separator = '?';
            for (Map.Entry<String, String> entry : request.query.entrySet()) {
                url.append(separator).append(entry.getKey()).append('=').append(entry.getValue());
                separator = '&';
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
            for (Map.Entry<String, String> header : request.headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            byte[] body = request.body();
            if (body != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream()
                    : connection.getErrorStream();
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                text.write(buffer, 0, count);
            }
            in.close();
            return new String(text.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return SdkServer.error(502, "proxy request failed: " + e).toString();
        }
    }

    private static void writeField(ByteArrayOutputStream out, int field, byte[] value) {
        writeVarint(out, (field << 3) | 2);
        writeVarint(out, value.length);
        out.write(value, 0, value.length);
    }

    private static void writeVarint(ByteArrayOutputStream out, long value) {
        while ((value & ~0x7FL) != 0) {
            out.write((int) ((value & 0x7F) | 0x80));
            value >>>= 7;
        }
        out.write((int) value);
    }

    /** An HttpRequestMessage as the client encodes it (fields: 1 hostId, 2 host, 3 path, 4 port, 5 scheme, 6 header params, 7 query params, 8 body). */
    private static class Request {
        int hostId;
        String host;
        String path = "/";
        final Map<String, String> headers = new LinkedHashMap<>();
        final Map<String, String> query = new LinkedHashMap<>();
        byte[] data;
        String text;
        final Map<String, String> form = new LinkedHashMap<>();

        void read(Reader reader) throws IOException {
            while (reader.more()) {
                long key = reader.varint();
                int field = (int) (key >>> 3);
                if (field == 1 && (key & 7) == 0) {
                    hostId = (int) reader.varint();
                } else if (field == 2) {
                    host = reader.string();
                } else if (field == 3) {
                    path = reader.string();
                } else if (field == 6) {
                    readParam(new Reader(reader.bytes()), headers);
                } else if (field == 7) {
                    readQuery(new Reader(reader.bytes()));
                } else if (field == 8) {
                    readBody(new Reader(reader.bytes()));
                } else {
                    reader.skip(key);
                }
            }
        }

        /** Named fields 1..30 (numbers for gameId, userId, time, embedGameId), 31 the extra params. */
        private void readQuery(Reader reader) throws IOException {
            while (reader.more()) {
                long key = reader.varint();
                int field = (int) (key >>> 3);
                if (field >= 1 && field <= QUERY_NAMES.length) {
                    String value = (key & 7) == 0 ? String.valueOf((int) reader.varint()) : reader.string();
                    query.put(QUERY_NAMES[field - 1], value);
                } else if (field == 31) {
                    readParam(new Reader(reader.bytes()), query);
                } else {
                    reader.skip(key);
                }
            }
        }

        /** 1 data, 2 text, 3 form params. */
        private void readBody(Reader reader) throws IOException {
            while (reader.more()) {
                long key = reader.varint();
                int field = (int) (key >>> 3);
                if (field == 1) {
                    data = reader.bytes();
                } else if (field == 2) {
                    text = reader.string();
                } else if (field == 3) {
                    readParam(new Reader(reader.bytes()), form);
                } else {
                    reader.skip(key);
                }
            }
        }

        private static void readParam(Reader reader, Map<String, String> into) throws IOException {
            String name = null;
            String value = "";
            while (reader.more()) {
                long key = reader.varint();
                int field = (int) (key >>> 3);
                if (field == 1) {
                    name = reader.string();
                } else if (field == 2) {
                    value = reader.string();
                } else {
                    reader.skip(key);
                }
            }
            if (name != null) {
                into.put(name, value);
            }
        }

        /** The bytes, else the text, else the form params URL-encoded; null for no body. */
        byte[] body() throws IOException {
            if (data != null) {
                return data;
            }
            if (text != null) {
                return text.getBytes(StandardCharsets.UTF_8);
            }
            if (form.isEmpty()) {
                return null;
            }
            StringBuilder builder = new StringBuilder();
            for (Map.Entry<String, String> entry : form.entrySet()) {
                if (builder.length() > 0) {
                    builder.append('&');
                }
                builder.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
            return builder.toString().getBytes(StandardCharsets.UTF_8);
        }
    }

    private static class Reader {
        private final byte[] mData;
        private int mPos;

        Reader(byte[] data) {
            mData = data;
        }

        boolean more() {
            return mPos < mData.length;
        }

        long varint() throws IOException {
            long value = 0;
            for (int shift = 0; shift < 64; shift += 7) {
                if (mPos >= mData.length) {
                    throw new IOException("truncated varint");
                }
                byte b = mData[mPos++];
                value |= (long) (b & 0x7F) << shift;
                if ((b & 0x80) == 0) {
                    return value;
                }
            }
            throw new IOException("malformed varint");
        }

        byte[] bytes() throws IOException {
            long length = varint();
            if (length < 0 || length > mData.length - mPos) {
                throw new IOException("field length " + length + " exceeds the message");
            }
            byte[] bytes = new byte[(int) length];
            System.arraycopy(mData, mPos, bytes, 0, bytes.length);
            mPos += bytes.length;
            return bytes;
        }

        String string() throws IOException {
            return new String(bytes(), StandardCharsets.UTF_8);
        }

        void skip(long key) throws IOException {
            if ((key & 7) == 0) {
                varint();
            } else if ((key & 7) == 2) {
                bytes();
            } else {
                throw new IOException("unknown wire type " + (key & 7));
            }
        }
    }
}
