// Stand-in for the modified Volley's toolbox.VolleyLesser (com.copy.android.volley): a second, smaller queue for
// low-priority requests, so that they do not hold up the main queue.
package com.copy.android.volley.toolbox;

import android.content.Context;

import com.copy.android.volley.RequestQueue;

public class VolleyLesser {
    private static final int THREAD_POOL_SIZE = 1;

    public static RequestQueue newRequestQueue(Context context) {
        return new RequestQueue(THREAD_POOL_SIZE);
    }
}
