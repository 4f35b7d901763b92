// Stand-in for the renamed copy of Volley's toolbox.Volley (com.copy.android.volley): the main request queue.
package com.copy.android.volley.toolbox;

import android.content.Context;

import com.copy.android.volley.RequestQueue;

public class Volley {
    private static final int THREAD_POOL_SIZE = 4;

    public static RequestQueue newRequestQueue(Context context) {
        // Context is ignored here; Volley keeps a disk cache in its cache dir.
        return new RequestQueue(THREAD_POOL_SIZE);
    }
}
