// Stand-in for X5's chrome client (com.tencent.smtt.sdk.WebChromeClient); see QbSdk. The app only sets the default
// one, which the system WebView gets as its own default chrome client.
package com.tencent.smtt.sdk;

public class WebChromeClient {
}
