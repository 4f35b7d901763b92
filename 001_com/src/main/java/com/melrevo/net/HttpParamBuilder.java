package com.melrevo.net;

import java.util.Map;

public class HttpParamBuilder {
    /**
     * Every setter writes into this one param, and getHttpParam returns it directly, so setting
     * more after that changes the param already handed out.
     */
    private HttpParam mParam = new HttpParam();

    public HttpParamBuilder setUri(String uri) {
        mParam.uri = uri;
        return this;
    }

    public HttpParamBuilder setMethodType(int methodType) {
        mParam.methodType = methodType;
        return this;
    }

    /**
     * @param onlyHttp true: never sent over the socket proxy
     */
    public HttpParamBuilder setHttpType(boolean onlyHttp) {
        // The param starts as true, so a request stays on HTTP unless this is called with false.
        mParam.onlyHttp = onlyHttp;
        return this;
    }

    /**
     * @param encrypt 0 plain, 1 key from the time header, 2 the private key
     */
    public HttpParamBuilder setEncrypt(int encrypt) {
        mParam.encrypt = encrypt;
        return this;
    }

    public HttpParamBuilder setPrivateKey(String privateKey) {
        mParam.privateKey = privateKey;
        return this;
    }

    public HttpParamBuilder setHeaders(Map<String, Object> headers) {
        mParam.headers = headers;
        return this;
    }

    public HttpParamBuilder setUrlParams(Map<String, Object> urlParams) {
        mParam.urlParams = urlParams;
        return this;
    }

    public HttpParamBuilder setBodyParams(Map<String, Object> bodyParams) {
        mParam.bodyParams = bodyParams;
        return this;
    }

    public HttpParamBuilder setStrBody(String strBody) {
        mParam.strBody = strBody;
        return this;
    }

    public HttpParamBuilder setByteBody(byte[] byteBody) {
        mParam.byteBody = byteBody;
        return this;
    }

    public HttpParamBuilder setTimeoutMs(int timeoutMs) {
        mParam.timeoutMs = timeoutMs;
        return this;
    }

    public HttpParamBuilder setListener(INetworkListener listener) {
        mParam.listener = listener;
        return this;
    }

    public HttpParam getHttpParam() {
        return mParam;
    }
}
