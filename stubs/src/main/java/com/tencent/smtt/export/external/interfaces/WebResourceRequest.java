// Stand-in for X5's web request (com.tencent.smtt.export.external.interfaces.WebResourceRequest); see
// com.tencent.smtt.sdk.QbSdk. It carries the system WebView's request.
package com.tencent.smtt.export.external.interfaces;

import android.net.Uri;

public interface WebResourceRequest {
    Uri getUrl();
}
