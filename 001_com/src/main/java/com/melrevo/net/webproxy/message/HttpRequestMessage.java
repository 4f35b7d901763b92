package com.melrevo.net.webproxy.message;

import com.melrevo.net.webproxy.buff.ExpandableByteBuffer;

import java.util.List;

/**
 * An HTTP request as the proxy node carries it. The host goes as a HostRegistry id when it has one,
 * otherwise by name. Fields: 1 hostId, 2 host, 3 path, 4 port, 5 scheme (1 https), 6 params (the
 * headers, repeated), 7 requestParams (the query), 8 body.
 */
public class HttpRequestMessage extends Message {
    private int hostId;
    private String host;
    private String path;
    /**
     * Written always, even for https, since port is never left out.
     */
    private int port = 80;
    /**
     * Only 0 and 1 are used; 0 is not written.
     */
    private int scheme;
    private List<Param> params;
    private RequestParams requestParams;
    private RequestBody body;

    /**
     * 0 when the host goes by name.
     */
    public int getHostId() {
        return hostId;
    }

    public void setHostId(int hostId) {
        this.hostId = hostId;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getScheme() {
        return scheme;
    }

    public void setParams(List<Param> params) {
        this.params = params;
    }

    public RequestParams getRequestParams() {
        return requestParams;
    }

    public void setRequestParams(RequestParams requestParams) {
        this.requestParams = requestParams;
    }

    public void setBody(RequestBody body) {
        this.body = body;
    }

    /**
     * False when the request names no host or no path (a URL that could not be read).
     */
    @Override
    public boolean encode(ExpandableByteBuffer buffer) {
        // Without an id a host name is needed; a path is needed either way.
        if ((hostId == 0 && host == null) || path == null) {
            return false;
        }
        // Zero means no id, so field 1 is left out.
        if (hostId != 0) {
            writeInt(buffer, 1, hostId);
        }
        // The name is written whenever set, even alongside an id.
        writeString(buffer, 2, host);
        writeString(buffer, 3, path);
        writeInt(buffer, 4, port);
        if (scheme != 0) {
            writeInt(buffer, 5, scheme);
        }
        // Fields 6, 7 and 8 go in order; a false from any fails the whole message, though earlier
        // bytes stay in the buffer.
        return writeMessages(buffer, 6, params)
                && writeMessage(buffer, 7, requestParams)
                && writeMessage(buffer, 8, body);
    }
}
