package com.melrevo.net;

import com.melrevo.utils.CommonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * One request as HttpParamBuilder sets it up. The full URL and the string headers are built once
 * and kept, so every reader (sending, encrypting, matching the reply) sees the same values.
 */
public class HttpParam {
    String uri;
    int encrypt;
    int methodType = MethodType.POST;
    /**
     * A request goes over HTTP unless setHttpType(false) is called.
     */
    boolean onlyHttp = true;
    String privateKey;
    Map<String, Object> headers;
    Map<String, Object> urlParams;
    Map<String, Object> bodyParams;
    String strBody;
    byte[] byteBody;
    int timeoutMs;
    INetworkListener listener;

    /**
     * Built on the first call and kept, so changes to uri or urlParams after that are not seen.
     */
    private String mFullUrl;
    private Map<String, String> mStrHeaders;

    HttpParam() {
    }

    public int getEncrypt() {
        return encrypt;
    }

    public int getMethodType() {
        return methodType;
    }

    public String getPrivateKey() {
        return privateKey;
    }

    public INetworkListener getListener() {
        return listener;
    }

    public byte[] getByteBody() {
        return byteBody;
    }

    public String getStrBody() {
        return strBody;
    }

    public int getInitialTimeoutMs() {
        return timeoutMs;
    }

    /**
     * The uri with the url params appended as a query ("&" when the uri already has one).
     */
    public synchronized String getFullUrlByUri() {
        if (mFullUrl == null) {
            String query = urlParams == null ? "" : CommonUtils.mergeMap2UrlParam(urlParams);
            if (query.isEmpty()) {
                mFullUrl = uri;
            } else if (uri.contains("?")) {
                // The query's first character is dropped and "&" used, e.g. "a?x=1" with query
                // "?y=2" gives "a?x=1&y=2".
                mFullUrl = uri + "&" + query.substring(1);
            } else {
                mFullUrl = uri + query;
            }
        }
        return mFullUrl;
    }

    /**
     * The body params as form text "k1=v1&k2=v2" (URL-encoded UTF-8); null when there are none.
     */
    public String getBodyParams2Str() {
        if (bodyParams == null || bodyParams.isEmpty()) {
            return null;
        }
        // Drops the first character, the separator the merged query starts with.
        return CommonUtils.mergeMap2UrlParam(bodyParams).substring(1);
    }

    /**
     * The headers with their values as text; the same mutable map on every call.
     */
    public synchronized Map<String, String> getHeadersWithStrMap() {
        // Built once, so later changes to headers are not seen; every caller gets this same map
        // and sees the others' edits.
        if (mStrHeaders == null) {
            mStrHeaders = new HashMap<>();
            if (headers != null) {
                for (Map.Entry<String, Object> entry : headers.entrySet()) {
                    // Null values are left out rather than sent as the text "null".
                    if (entry.getValue() != null) {
                        mStrHeaders.put(entry.getKey(), String.valueOf(entry.getValue()));
                    }
                }
            }
        }
        return mStrHeaders;
    }
}
