/*
 * Sends HTTP requests through two Volley queues, the main one or a lesser one picked per call, and
 * builds JSON, text or multipart-upload requests from an HttpParam. Each request is paired with
 * listeners that hold it via setRequest, decrypt results through RequestCrypto and pass them to
 * the param's INetworkListener. For whitelisted paths, connection, server and timeout errors move
 * the request to the next untried domain in DomainConfig and queue it again. A later success on a
 * changed URL sends the new host to a config helper reached by reflection. init must run before
 * any send, because it creates both queues.
 */
package com.melrevo.net;

import android.content.Context;
import android.text.TextUtils;

import com.copy.android.volley.AuthFailureError;
import com.copy.android.volley.DefaultRetryPolicy;
import com.copy.android.volley.NetworkError;
import com.copy.android.volley.NetworkResponse;
import com.copy.android.volley.NoConnectionError;
import com.copy.android.volley.ParseError;
import com.copy.android.volley.Request;
import com.copy.android.volley.RequestQueue;
import com.copy.android.volley.Response;
import com.copy.android.volley.ServerError;
import com.copy.android.volley.TimeoutError;
import com.copy.android.volley.VolleyError;
import com.copy.android.volley.toolbox.Volley;
import com.copy.android.volley.toolbox.VolleyLesser;
import com.melrevo.log.ZGLog;
import com.melrevo.report.NetworkReportContent;
import com.melrevo.widget.XToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class HttpClient {
    public static final String TAG = "NETWORK_HTTP";

    private static final String BOUNDARY_PREFIX = "--";
    /**
     * Fixed multipart boundary. uploadFile writes it into both the Content-Type header and the
     * body, so the two always match.
     */
    private static final String BOUNDARY = "******";
    private static final String CRLF = "\r\n";

    private RequestQueue httpQueue;
    private RequestQueue lesserQueue;
    /**
     * Created lazily by getInstance. The queues inside stay null until init has been called.
     */
    private static HttpClient instance = null;

    private HttpClient() {

    }

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized HttpClient getInstance() {
        if (instance == null) {
            instance = new HttpClient();
        }
        return instance;
    }

    public void init(final Context context) {
        CookieManager cookieManager = new CookieManager();
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);

        // Makes this accept-all cookie manager the JVM-wide default handler. Cookies from
        // responses are then kept in memory and offered to any later HTTP code that consults the
        // default handler.
        CookieHandler.setDefault(cookieManager);

        // Instantiate the RequestQueue.
        httpQueue = Volley.newRequestQueue(context);
        // Every finished request, successful or failed, goes to collectHttpReport.
        httpQueue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
            @Override
            public void onRequestFinished(Request<Object> request) {
                collectHttpReport(context, request);
            }
        });

        // Second queue, used when a send method is called with isLesser true. Its finished
        // requests are reported in the same way.
        lesserQueue = VolleyLesser.newRequestQueue(context);
        lesserQueue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
            @Override
            public void onRequestFinished(Request<Object> request) {
                collectHttpReport(context, request);
            }
        });
    }

    void sendJson(HttpParam param) {
        sendJson(param, false);
    }

    /**
     * When isValid fails nothing is sent. isValid has already told the listener, if one is set,
     * about a missing private key.
     */
    void sendJson(HttpParam param, boolean isLesser) {
        if (!RequestCrypto.isValid(param)) {
            return;
        }

        RequestResponseListener<JSONObject> listener = createJsonListener(param);
        RequestErrorListener errorListener = createErrorListener(param);

        // The anonymous subclass reads headers and body from param only when the queue dispatches
        // the request, not when it is built here.
        JsonObjectListRequest request = new JsonObjectListRequest(param.getMethodType(),
                param.getFullUrlByUri(), null, listener, errorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return buildHeaders(param);
            }

            @Override
            public byte[] getBody() {
                // Only POST gets a custom body. If RequestCrypto returns null because every body
                // source is empty, the superclass body is used instead.
                if (MethodType.POST == param.getMethodType()) {
                    byte[] body = RequestCrypto.buildBody(param);
                    if (body != null)
                        return body;
                }

                return super.getBody();
            }
        };

        // Caching is off, so every call reaches the network.
        request.setShouldCache(false);
        // The param's timeout applies with no retries. A value under one second is replaced by ten
        // seconds.
        applyTimeout(request, param.getInitialTimeoutMs());

        // Both listeners hold the request so their callbacks can read its current URL after a
        // domain switch, and so the error listener can queue it again.
        listener.setRequest(request);
        errorListener.setRequest(request);

        if (isLesser) {
            lesserQueue.add(request);
        } else {
            this.httpQueue.add(request);
        }
    }

    void sendText(HttpParam param) {
        sendText(param, false);
    }

    /**
     * Same flow as sendJson, except the response stays a raw string that createTextListener wraps.
     */
    void sendText(HttpParam param, boolean isLesser) {
        if (!RequestCrypto.isValid(param)) {
            return;
        }

        RequestResponseListener<String> listener = createTextListener(param);
        RequestErrorListener errorListener = createErrorListener(param);

        StringListRequest request = new StringListRequest(param.getMethodType(),
                param.getFullUrlByUri(), listener, errorListener) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return buildHeaders(param);
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                if (MethodType.POST == param.getMethodType()) {
                    byte[] body = RequestCrypto.buildBody(param);
                    if (body != null)
                        return body;
                }
                return super.getBody();
            }
        };

        request.setShouldCache(false);
        applyTimeout(request, param.getInitialTimeoutMs());

        listener.setRequest(request);
        errorListener.setRequest(request);

        if (isLesser) {
            lesserQueue.add(request);
        } else {
            this.httpQueue.add(request);
        }
    }

    /**
     * When the param has no headers, returns a new map holding only Charset UTF-8. Otherwise it
     * adds Charset UTF-8 to the returned map only if that key is missing, so an existing Charset
     * value is kept.
     */
    private Map<String, String> buildHeaders(HttpParam param) {
        Map<String, String> mapHeaders = param.getHeadersWithStrMap();
        if (mapHeaders == null || mapHeaders.isEmpty()) {
            mapHeaders = new HashMap<>();
            mapHeaders.put("Charset", "UTF-8");
        } else if (!mapHeaders.containsKey("Charset")) {
            mapHeaders.put("Charset", "UTF-8");
        }

        return mapHeaders;
    }

    void uploadFile(HttpParam param, String filePath) {
        uploadFile(param, filePath, false);
    }

    /**
     * Sends the param's byte body as a single multipart part named file, with filePath as its
     * filename. It skips isValid and RequestCrypto, so the body is never encrypted here. The JSON
     * listener still decrypts the response.
     */
    void uploadFile(HttpParam param, final String filePath, boolean isLesser) {
        RequestResponseListener<JSONObject> listener = createJsonListener(param);
        RequestErrorListener errorListener = createErrorListener(param);

        JsonObjectListRequest request = new JsonObjectListRequest(param.getMethodType(),
                param.getFullUrlByUri(), null,listener, errorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The param's own headers are ignored. Only Charset and the multipart Content-Type
                // are sent.
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Charset", "UTF-8");
                headers.put("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
                return headers;
            }

            @Override
            public byte[] getBody() {
                // Part header: the boundary line, Content-Disposition with name and filename,
                // Content-Type, then a blank line before the raw bytes.
                StringBuilder sb = new StringBuilder();
                sb.append(BOUNDARY_PREFIX).append(BOUNDARY).append(CRLF);
                sb.append("Content-Disposition: form-data; ");
                sb.append("name=\"").append("file").append("\"; ");
                sb.append("filename=\"").append(filePath).append("\"");
                sb.append(CRLF);
                sb.append("Content-Type: ").append("image/jpg");
                sb.append(CRLF).append(CRLF);

                String strPrevFileParamInfo = sb.toString();
                byte[] rstBytes;
                try {
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    bos.write(strPrevFileParamInfo.getBytes("UTF-8"));
                    // The file bytes follow unencoded. The closing delimiter is the boundary with
                    // a trailing -- added.
                    bos.write(param.getByteBody());
                    bos.write(CRLF.getBytes("UTF-8"));
                    bos.write((BOUNDARY_PREFIX + BOUNDARY + BOUNDARY_PREFIX + CRLF).getBytes("UTF-8"));
                    rstBytes = bos.toByteArray();
                } catch (IOException e) {
                    e.printStackTrace();
                    rstBytes = super.getBody();
                }
                return rstBytes;
            }
        };

        request.setShouldCache(false);
        // Ten-second timeout with one retry and a backoff multiplier of 1.0. applyTimeout, by
        // contrast, allows no retries.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, (float) 1.0));

        listener.setRequest(request);
        errorListener.setRequest(request);

        if (isLesser) {
            this.lesserQueue.add(request);
        } else {
            this.httpQueue.add(request);
        }
    }

    /**
     * Any value under 1000 ms, including zero or a negative number, becomes 10000 ms. For example,
     * 500 becomes 10000 and 3000 stays 3000. With zero retries each request gets exactly one
     * attempt.
     */
    private <T> void applyTimeout(Request<T> request, int timeoutInMS) {
        if (timeoutInMS < 1 * 1000) {
            timeoutInMS = 10 * 1000;
        }
        request.setRetryPolicy(new DefaultRetryPolicy(timeoutInMS, 0, 1.0F));
    }

    /**
     * Handles a successful JSON response: it checks whether the host was switched, decrypts the
     * body, then routes the result to onFinished or onError by its ret field.
     */
    private RequestResponseListener<JSONObject> createJsonListener(final HttpParam param) {
        return new RequestResponseListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // If the request's URL differs from the one the param builds, the error listener
                // has swapped the domain, so the host that worked is stored.
                Request request = getRequest();
                if (request != null && request instanceof JsonObjectListRequest) {
                    if (!param.getFullUrlByUri().equals(request.getUrl())) {
                        // URI.create throws on a malformed URL. Here the full host name is passed
                        // on, while the error path swaps only the part after the first dot.
                        String host = URI.create(request.getUrl()).getHost();
                        if (!TextUtils.isEmpty(host)) {
                            ZGLog.e("hostswitch", "准备更新host");
                            updateHost(host);
                        }
                    }
                }
                ZGLog.i(TAG, param.getFullUrlByUri() + " response:-->" + response.toString());
                INetworkListener netListener = param.getListener();
                // With no listener the response is dropped, and the held request is cleared.
                if (netListener == null) {
                    setRequest(null);
                    return;
                }

                // Decrypted only when param yields a key. Otherwise the response object comes back
                // as it is.
                JSONObject rstJson = RequestCrypto.decryptResponse(param, response);
                int ret;
                try {
                    // A result missing ret or isConcrete, or with both equal to 1 but no data
                    // field, lands in the catch and is passed to onFinished instead of onError.
                    ret = rstJson.getInt("ret");
                    int isConcrete = rstJson.getInt("isConcrete");

                    if (ret == 1 && isConcrete == 1) {
                        // throws when the data field is missing
                        rstJson.getString("data");
                    }
                } catch (JSONException e) {
                    netListener.onFinished(rstJson);
                    setRequest(null);
                    return;
                }

                // Example: ret 0 gives onError("web return ret = 0"), while ret 1 gives onFinished
                // with the decrypted JSON.
                if (ret != 1) {
                    netListener.onError("web return ret = " + ret);
                } else {
                    netListener.onFinished(rstJson);
                }
                setRequest(null);
            }
        };
    }

    /**
     * Text responses skip decryption and the ret check. The raw string is wrapped as the data
     * field of a new JSONObject.
     */
    private RequestResponseListener<String> createTextListener(final HttpParam param) {
        return new RequestResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                Request request = getRequest();
                if (request != null && request instanceof StringListRequest) {
                    if (!param.getFullUrlByUri().equals(request.getUrl())) {
                        String host = URI.create(request.getUrl()).getHost();
                        if (!TextUtils.isEmpty(host)) {
                            ZGLog.e("hostswitch", "准备更新host");
                            updateHost(host);
                        }
                    }
                }
                INetworkListener netListener = param.getListener();
                if (netListener == null) {
                    setRequest(null);
                    return;
                }

                JSONObject json = new JSONObject();
                try {
                    json.put("data", response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                netListener.onFinished(json);
                setRequest(null);
            }
        };
    }

    /**
     * On failure, first tries domain failover for whitelisted paths. The error reaches the
     * listener only when failover does not apply or no untried domain is left.
     */
    private RequestErrorListener createErrorListener(final HttpParam param) {
        return new RequestErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Checked before failover, so a request without a listener is never retried on
                // another domain.
                INetworkListener netListener = param.getListener();
                if (netListener == null) {
                    setRequest(null);
                    return;
                }

                if(getRequest()!=null && getRequest() instanceof JsonObjectListRequest){
                    JsonObjectListRequest request = (JsonObjectListRequest) getRequest();
                    boolean isTargetUrl = false;
                    // A path matches as a substring anywhere in the URL, query included.
                    for (String path : DomainConfig.whitelistPaths) {
                        if (request.getUrl().contains(path)) {
                            isTargetUrl = true;
                            break;
                        }
                    }

                    // Only no-connection, server and timeout errors start failover. Parse, auth
                    // and other errors go straight to onError.
                    if (isTargetUrl && (error instanceof NoConnectionError
                            || error instanceof ServerError || error instanceof TimeoutError)) {
                        ZGLog.e("hostswitch", "  异常url:" + request.getUrl());
                        // The request's values list records the domains already tried, so each
                        // domain is tried at most once for this request.
                        ArrayList<String> list = request.getValues();

                        String host = URI.create(request.getUrl()).getHost();
                        // Drops the first label of the host, so api.example.com gives example.com.
                        // With no dot, indexOf returns -1 and the whole host is kept.
                        String oldHost = host.substring(host.indexOf(".") + 1, host.length());

                        list.add(oldHost);
                        request.setValues(list);

                        ZGLog.e("hostswitch", "  VolleyExt.mDomainList :" + DomainConfig.domainList.toString());
                        String newHost = null;
                        // Takes the first domain, in DomainConfig order, that is not yet in the
                        // tried list. If the domain list is empty or every domain has been tried,
                        // newHost stays null and the error falls through to onError.
                        for (String item : DomainConfig.domainList) {
                            if (!list.contains(item)) {
                                newHost = item;
                                break;
                            }
                        }

                        if (!TextUtils.isEmpty(newHost)) {
                            String oldUrl = request.getUrl();
                            ZGLog.e("hostswitch", "  --要替换的域名:" + newHost);
                            ZGLog.e("hostswitch", "  --替换后url:" + oldUrl.replace(oldHost, newHost));
                            request.setUrl(oldUrl.replace(oldHost, newHost));
                            // The same request object, with its listeners and tried list, is
                            // queued again on httpQueue. The early return keeps this error from
                            // reaching the listener.
                            httpQueue.add(request);
                            return;
                        }
                    }
                }else if(getRequest()!=null && getRequest() instanceof StringListRequest){
                    StringListRequest request = (StringListRequest) getRequest();
                    boolean isTargetUrl = false;
                    for (String path : DomainConfig.whitelistPaths) {
                        if (request.getUrl().contains(path)) {
                            isTargetUrl = true;
                            break;
                        }
                    }

                    if (isTargetUrl && (error instanceof NoConnectionError
                            || error instanceof ServerError || error instanceof TimeoutError)) {
                        ZGLog.e("hostswitch", "  异常url:" + request.getUrl());
                        ArrayList<String> list = request.getValues();

                        String host = URI.create(request.getUrl()).getHost();
                        String oldHost = host.substring(host.indexOf(".") + 1, host.length());

                        list.add(oldHost);
                        request.setValues(list);

                        String newHost = null;
                        for (String item : DomainConfig.domainList) {
                            if (!list.contains(item)) {
                                newHost = item;
                                break;
                            }
                        }

                        if (!TextUtils.isEmpty(newHost)) {
                            String oldUrl = request.getUrl();
                            ZGLog.e("hostswitch", "  --要替换的域名:" + newHost);
                            ZGLog.e("hostswitch", "  --替换后url:" + oldUrl.replace(oldHost, newHost));
                            request.setUrl(oldUrl.replace(oldHost, newHost));
                            httpQueue.add(request);
                            return;
                        }
                    }
                }


                // Uses the error's message, or its toString when it has none. If the server sent a
                // body, the message becomes status|body|networkTimeMs, for example 502|Bad
                // Gateway|1200.
                String errMsg = error.getMessage() == null ? error.toString() : error.getMessage();

                NetworkResponse networkResponse = error.networkResponse;
                if (networkResponse != null && networkResponse.data != null) {
                    // new String without a charset decodes with the platform default.
                    String result = new String(networkResponse.data);
                    errMsg = networkResponse.statusCode + "|" + result + "|" + error.getNetworkTimeMs();
                }

                netListener.onError(errMsg);

                // After the listener is told, a URI whose lowercase form contains login also
                // triggers a toast for network, parse and timeout errors. Server and auth errors
                // show nothing.
                if (error instanceof NetworkError) {
                    //网络错误
                    if (param != null && !TextUtils.isEmpty(param.uri) && param.uri.toLowerCase().contains("login")) {
                        XToast.showToast(NetworkManager.getInstance().getContext(), "网络不给力啊");
                    }
                } else if (error instanceof ServerError) {
                    //服务端错误
                } else if (error instanceof AuthFailureError) {
                    //用户权限错误
                } else if (error instanceof ParseError) {
                    //解析错误
                    if (param != null && !TextUtils.isEmpty(param.uri) && param.uri.toLowerCase().contains("login")) {
                        XToast.showToast(NetworkManager.getInstance().getContext(), "解析服务器返回错误");
                    }
                } else if (error instanceof TimeoutError) {
                    //网络不给力啊
                    if (param != null && !TextUtils.isEmpty(param.uri) && param.uri.toLowerCase().contains("login")) {
                        XToast.showToast(NetworkManager.getInstance().getContext(), "网络不给力啊");
                    }
                }

                setRequest(null);
            }
        };
    }

    /**
     * Runs for every finished request on either queue. Failures are recorded through ErrorReporter
     * unless collection is off, there is no network response, or the URL is excluded.
     */
    private void collectHttpReport(final Context context, Request<Object> request) {
        if (!NetworkManager.getInstance().isHttpCollect()) {
            ZGLog.v("exception", "上报出现异常" + request.getUrl());
            return;
        }
        NetworkResponse networkResponse = request.getNetworkResponse();
        Response<?> resp = request.getResponse();
        if (networkResponse == null) {
            return;
        }

        String reqUrl = request.getUrl();
        // Skips report-endpoint calls whose URL also contains 2001.
        if (reqUrl.contains(String.valueOf(2001)) && reqUrl.contains("v3/report/commonReport")) {
            return;
        }
        String[] excludeList = NetworkReportContent.excludeList;
        // a URL holding an entry of the exclusion list is not reported
        for (String exclude : excludeList) {
            if (reqUrl.contains(exclude)) {
                return;
            }
        }

        // Successful responses and a missing Response are not recorded.
        if (resp != null && !resp.isSuccess()) {
            VolleyError error = resp.error;
            if (error == null) {
                return;
            }
            String errMsg = error.getMessage() == null ? error.toString() : error.getMessage();

            // record runs for every qualifying failure. Its result is sent with report only for
            // errors that are not parse errors.
            String msg = ErrorReporter.record(reqUrl, String.valueOf(networkResponse.statusCode),
                    String.valueOf(networkResponse.networkTimeMs), errMsg);

            if (error instanceof ParseError) {
                try {
                    byte[] bs = request.getBody();
                    String body = new String(bs, "UTF-8");

                    Map<String, Object> map = ExceptionParser.parseBody(body);
                    if (map != null) {
                        if (map.containsKey("zgSign")) {
                            map.remove("zgSign");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                ErrorReporter.report(msg);
            }

            ZGLog.v("exception", "httpRetCollect VolleyError " + msg);
        }
    }


    /**
     * Looks up a helper class by name at run time and calls getInstance, then updateHost(String).
     * Any failure, such as the class being absent, is only printed, so the response path carries
     * on.
     */
    private void updateHost(String host) {
        Class<?>[] paramTypes = new Class<?>[]{String.class};
        Object[] params = new Object[]{host};
        try {
            //参数统一是String类型
            Class<?> cls = Class.forName("com.lannoria.platform.ZGBaseConfigHelper");
            Object configHelper = cls.getMethod("getInstance").invoke(cls);
            cls.getMethod("updateHost", paramTypes).invoke(configHelper, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
