// Stand-in for the renamed copy of Volley's RequestQueue (com.copy.android.volley): runs requests over
// HttpURLConnection on a worker pool and delivers results and finish notices on the main looper.
package com.copy.android.volley;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestQueue {
    private static final String[] METHODS = {"GET", "POST", "PUT", "DELETE", "HEAD", "OPTIONS", "TRACE", "PATCH"};

    public interface RequestFinishedListener<T> {
        void onRequestFinished(Request<T> request);
    }

    private final ExecutorService mExecutor;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<RequestFinishedListener> mFinishedListeners = new ArrayList<>();

    public RequestQueue(int threadPoolSize) {
        mExecutor = Executors.newFixedThreadPool(threadPoolSize);
    }

    /**
     * The request runs as soon as it is added, whereas Volley's queue waits for start() and may
     * answer from its cache first.
     */
    public <T> Request<T> add(final Request<T> request) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                execute(request);
            }
        });
        return request;
    }

    public <T> void addRequestFinishedListener(RequestFinishedListener<T> listener) {
        synchronized (mFinishedListeners) {
            mFinishedListeners.add(listener);
        }
    }

    private <T> void execute(final Request<T> request) {
        long start = SystemClock.elapsedRealtime();
        request.setNetworkResponse(null);
        Response<T> response;
        while (true) {
            try {
                NetworkResponse networkResponse = perform(request, start);
                request.setNetworkResponse(networkResponse);
                response = request.parseNetworkResponse(networkResponse);
                break;
            } catch (TimeoutError e) {
                try {
                    request.getRetryPolicy().retry(e);
                } catch (VolleyError last) {
                    response = Response.error(last);
                    break;
                }
            } catch (VolleyError e) {
                response = Response.error(e);
                break;
            }
        }
        if (response.error != null) {
            response.error.setNetworkTimeMs(SystemClock.elapsedRealtime() - start);
        }
        request.setResponse(response);

        final Response<T> result = response;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (result.isSuccess()) {
                    request.deliverResponse(result.result);
                } else {
                    request.deliverError(result.error);
                }
                finish(request);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private <T> void finish(Request<T> request) {
        List<RequestFinishedListener> listeners;
        synchronized (mFinishedListeners) {
            listeners = new ArrayList<>(mFinishedListeners);
        }
        for (RequestFinishedListener listener : listeners) {
            listener.onRequestFinished(request);
        }
    }

    private NetworkResponse perform(Request<?> request, long start) throws VolleyError {
        HttpURLConnection connection = null;
        try {
            int timeoutMs = request.getRetryPolicy().getCurrentTimeout();
            connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);
            // Volley's HurlStack turns this cache off and keeps its own, but here shouldCache sets
            // the connection's cache instead.
            connection.setUseCaches(request.shouldCache());
            connection.setDoInput(true);
            connection.setRequestMethod(METHODS[request.getMethod()]);

            Map<String, String> headers = request.getHeaders();
            boolean hasContentType = false;
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
                if ("Content-Type".equalsIgnoreCase(header.getKey())) {
                    hasContentType = true;
                }
            }
            byte[] body = request.getBody();
            if (body != null) {
                if (!hasContentType) {
                    connection.setRequestProperty("Content-Type", request.getBodyContentType());
                }
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }

            int statusCode = connection.getResponseCode();
            if (statusCode == -1) {
                throw new IOException("Could not retrieve response code from HttpUrlConnection.");
            }
            Map<String, String> responseHeaders = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                if (header.getKey() != null && !header.getValue().isEmpty()) {
                    responseHeaders.put(header.getKey(), header.getValue().get(0));
                }
            }
            InputStream in = statusCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
            byte[] data = readAll(in);
            NetworkResponse networkResponse = new NetworkResponse(statusCode, data, responseHeaders,
                    SystemClock.elapsedRealtime() - start);
            // Volley retries 401 and 403 under the retry policy, but here they fail at once.
            if (statusCode == 401 || statusCode == 403) {
                request.setNetworkResponse(networkResponse);
                throw new AuthFailureError(networkResponse);
            }
            if (statusCode < 200 || statusCode > 299) {
                request.setNetworkResponse(networkResponse);
                throw new ServerError(networkResponse);
            }
            return networkResponse;
        } catch (SocketTimeoutException e) {
            throw new TimeoutError(e);
        } catch (UnknownHostException | ConnectException | NoRouteToHostException e) {
            throw new NoConnectionError(e);
        } catch (IOException e) {
            throw new NetworkError(e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (in == null) {
            return bytes.toByteArray();
        }
        try {
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
        } finally {
            in.close();
        }
        return bytes.toByteArray();
    }
}
