package com.melrevo.net;

import android.content.Context;

import com.lannoria.service.RequestUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Entry point of the network library: requests go out over HTTP (HttpClient), or over the socket
 * proxy (SocketClient) when they are marked for it and it is up; it reports through
 * setIsSocketAvailable whether it is.
 */
public class NetworkManager {
    private static NetworkManager sInstance;

    private Context mContext;
    /**
     * Volatile because the node list listener writes these on the main thread while addJsonReq
     * callers read them without a lock.
     */
    private volatile boolean mIsSocketAvailable;
    private volatile boolean mHttpCollect = true;
    private volatile String mProxyHost;
    private volatile int mProxyPort;
    private volatile boolean mProxyListAsked;

    private NetworkManager() {
    }

    public static synchronized NetworkManager getInstance() {
        if (sInstance == null) {
            sInstance = new NetworkManager();
        }
        return sInstance;
    }

    /**
     * Sets up the request queues once per application context; later calls with the same one do
     * nothing.
     */
    public synchronized void init(Context context) {
        // The application context is kept so the singleton holds no activity; when it is null the
        // given context is used.
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Compared by identity; a different context sets up HttpClient again.
        if (appContext == mContext) {
            return;
        }
        mContext = appContext;
        HttpClient.getInstance().init(appContext);
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * A request marked for the proxy (onlyHttp false) goes over the socket when it is up, and over
     * HTTP otherwise.
     */
    public void addJsonReq(HttpParam param) {
        // isSocketUp is evaluated only for proxy-marked requests, so plain HTTP requests never
        // start a proxy connection.
        if (!param.onlyHttp && isSocketUp()) {
            SocketClient.getInstance().sendRequest(param);
        } else {
            HttpClient.getInstance().sendJson(param);
        }
    }

    /**
     * While the socket is down it is brought up: to the known proxy node, or first the node list
     * is fetched (over HTTP; again after a failed fetch).
     */
    private boolean isSocketUp() {
        // Both the reported availability and the live connection are needed.
        if (mIsSocketAvailable && SocketClient.getInstance().isConnected()) {
            return true;
        }
        // While the link is down, every proxy-marked request starts a new connect to the known
        // node.
        if (mProxyHost != null) {
            SocketClient.getInstance().connect(mProxyHost, mProxyPort);
        } else if (!mProxyListAsked) {
            // Set before sending, so requests arriving while the fetch runs do not start more
            // fetches.
            mProxyListAsked = true;
            HttpClient.getInstance().sendJson(RequestUtils.getSocketHttpParamBuilder()
                    .setListener(new INetworkListener() {
                        @Override
                        public void onFinished(JSONObject response) {
                            JSONArray nodes = response.optJSONArray("data");
                            JSONObject node = nodes == null ? null : nodes.optJSONObject(0);
                            // With no node or no positive port the flag is cleared, so the next
                            // request asks again.
                            if (node == null || node.optInt("port") <= 0) {
                                mProxyListAsked = false;
                                return;
                            }
                            // Port before host: other threads test mProxyHost, so once it is
                            // non-null the port is already set.
                            mProxyPort = node.optInt("port");
                            mProxyHost = node.optString("host");
                            SocketClient.getInstance().connect(mProxyHost, mProxyPort);
                        }

                        @Override
                        public void onError(String error) {
                            mProxyListAsked = false;
                        }
                    }).getHttpParam());
        }
        // The request that started the connect still goes over HTTP; only later ones use the
        // socket.
        return false;
    }

    public void addStrReq(HttpParam param) {
        HttpClient.getInstance().sendText(param);
    }

    /**
     * Sends the param's byte body as the multipart "file" part named filePath.
     */
    public void uploadFile(HttpParam param, String filePath) {
        HttpClient.getInstance().uploadFile(param, filePath);
    }

    public void setIsSocketAvailable(boolean available) {
        mIsSocketAvailable = available;
    }

    /**
     * Whether failed requests are reported (server switch httpCollect and gateway).
     */
    public boolean isHttpCollect() {
        // True until setHttpCollect changes it.
        return mHttpCollect;
    }

    public void setHttpCollect(boolean httpCollect) {
        mHttpCollect = httpCollect;
    }
}
