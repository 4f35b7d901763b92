/*
 * Receives a result code and a response; the proxy connection passes null as the response on send
 * failure and on expiry.
 */
package com.melrevo.net.webproxy;

public interface ProxyResponseCallback {
	public static final int CODE_SUCCESS = 0;
	public static final int CODE_SEND_FAILED = -1;
	public static final int CODE_EXPIRED = -2;
	public static final int CODE_ERROR = -3;

	public void onResult(int code, Object response);
}
