/*
 * Sends HttpParam requests over one proxy socket connection instead of HTTP. Each request is
 * serialized by RequestUrlBuilder, sent as message type 101, and its callback result is handled on
 * the main thread. Bodies and responses pass through RequestCrypto as on the HTTP path, and
 * results reach the param's INetworkListener. connect must come first, since it creates the
 * connection that sendRequest uses. An expired request closes the connection and marks the socket
 * unavailable in NetworkManager, while connect marks it available.
 */
package com.melrevo.net;

import com.melrevo.log.ZGLog;
import com.melrevo.net.webproxy.ProxyResponseCallback;
import com.melrevo.net.webproxy.ProxySocketConnection;
import com.melrevo.net.webproxy.node.NodeMessage;
import com.melrevo.net.webproxy.proto.HttpResponseMessage;
import com.melrevo.net.webproxy.url.MessageSerializer;
import com.melrevo.net.webproxy.url.RequestUrlBuilder;
import com.melrevo.utils.AndroidUtils;

import java.net.InetSocketAddress;

import org.json.JSONException;
import org.json.JSONObject;

class SocketClient {
    public static final String TAG = "NETWORK_SOCKET";

    private ProxySocketConnection proxyClient;
    private static SocketClient instance = null;

    private SocketClient() {
    }

    public static synchronized SocketClient getInstance() {
        if (instance == null) {
            instance = new SocketClient();
        }
        return instance;
    }

    /**
     * The connection object is created only once, so later calls reuse the first host and port
     * even if others are passed. Availability is set to true without checking the connection's
     * state.
     */
    public void connect(String hostName, int port) {
        if (proxyClient == null) {
            proxyClient = new ProxySocketConnection(new InetSocketAddress(hostName, port));
        }
        proxyClient.connect();

        NetworkManager.getInstance().setIsSocketAvailable(true);
    }

    /**
     * True only when a connection exists and reports STATE_CONNECTED.
     */
    boolean isConnected() {
        return proxyClient != null && proxyClient.getState() == ProxySocketConnection.STATE_CONNECTED;
    }

    void sendRequest(final HttpParam param) {
        if (!RequestCrypto.isValid(param))
            return;

        ZGLog.i(TAG, "NetworkSocket sendRequest: " + param.getFullUrlByUri());
        // Packs the full URL, the headers converted to a JSONObject, and the built body into a
        // single message.
        byte[] bs = RequestUrlBuilder.buildRequest(
                param.getFullUrlByUri(), new JSONObject(param.getHeadersWithStrMap()), null, null,
                RequestCrypto.buildBody(param));
        // A null message fails at once. The error is recorded and the listener told, but only when
        // a listener is set.
        if (bs == null) {
            ZGLog.i("SDK_NETWORK", "NetworkSocket bs error");
            String errorMsg = "NetworkSocket ProxyHttpUtil.UrlToPB exception";
            if (param.getListener() != null) {
                reportError(param.getFullUrlByUri(), errorMsg, 0);
                param.getListener().onError(errorMsg);
            }
            return;
        }

        // Taken just before sending, so httptime spans the send through to the callback.
        final long start = System.currentTimeMillis();
        proxyClient.sendData(101, bs, new ProxyResponseCallback() {
            @Override
            public void onResult(final int code, final Object object) {
                final long httptime = System.currentTimeMillis() - start;
                handleResult(param, code, object, httptime);
            }
        });
    }

    /**
     * Switches to the main thread, then maps the callback code to a result or an error message.
     * Every path that sets a message ends in reportError and onError.
     */
    private void handleResult(final HttpParam param, final int code, final Object object, final long httptime) {
        AndroidUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                String errMsg = null;
                switch (code) {
                    case ProxyResponseCallback.CODE_SUCCESS:
                    {
                        // A success with no listener or no payload ends quietly, and nothing is
                        // recorded.
                        if (param.getListener() == null || object == null) {
                            return;
                        }
                        NodeMessage nodeMessage = (NodeMessage) object;
                        try {
                            HttpResponseMessage response =
                                    (HttpResponseMessage) MessageSerializer.deserialize(nodeMessage.getData(), HttpResponseMessage.class);
                            // A null deserialized response is passed on as onFinished(null), not
                            // as an error.
                            if (response == null) {
                                param.getListener().onFinished(null);
                                return;
                            }
                            String strData = response.getBody();

                            JSONObject jsonData = new JSONObject(strData);
                            JSONObject rstJson = RequestCrypto.decryptResponse(param, jsonData);
                            // Same rule as the HTTP path: a missing ret counts as finished, and
                            // any ret other than 1 is an error. For example, ret 0 gives socket
                            // return ret = 0.
                            try {
                                int ret = rstJson.getInt("ret");
                                if (ret != 1) {
                                    errMsg = "socket return ret = " + ret;
                                } else {
                                    param.getListener().onFinished(rstJson);
                                    return;
                                }
                            } catch (JSONException e) {
                                param.getListener().onFinished(rstJson);
                                return;
                            }
                        } catch (Exception e) {
                            errMsg = "send request getdata JSONException: " + e.toString();
                            e.printStackTrace();
                        }
                    }
                    break;

                    case ProxyResponseCallback.CODE_SEND_FAILED: {
                        errMsg = "send request failed";
                    }
                    break;

                    // Also closes the socket and marks it unavailable. Only connect sets it back
                    // to available.
                    case ProxyResponseCallback.CODE_EXPIRED: {
                        errMsg = "send request timeout";
                        ZGLog.i(TAG, "send request timeout");
                        NetworkManager.getInstance().setIsSocketAvailable(false);
                        proxyClient.close();
                    }
                    break;

                    case ProxyResponseCallback.CODE_ERROR: {
                        errMsg = "callback expired";
                    }
                    break;

                    default: {
                        errMsg = "unknown ret value";
                    }
                    break;
                }

                // Reached only with an error message, because every success path has already
                // returned.
                reportError(param.getFullUrlByUri(), errMsg, httptime);
                if (errMsg != null) {
                    if (param.getListener() != null) {
                        param.getListener().onError(errMsg);
                    }
                }
            }
        });
    }

    /**
     * Records through ErrorReporter with socket in place of a status code. Null messages, the
     * report endpoint itself, and everything when collection is off are skipped.
     */
    private void reportError(String url, String message, long httptime) {
        if (message != null && !url.contains("v3/report/commonReport")) {
            if (NetworkManager.getInstance().isHttpCollect()) {
                ErrorReporter.record(url, "socket", String.valueOf(httptime), message);
            }
        }
    }
}
