// Stand-in for X5's web response (com.tencent.smtt.export.external.interfaces.WebResourceResponse); see
// com.tencent.smtt.sdk.QbSdk. The app never builds one (its clients answer null or the default), so it has no
// members: every request is loaded by the system WebView.
package com.tencent.smtt.export.external.interfaces;

public class WebResourceResponse {
}
