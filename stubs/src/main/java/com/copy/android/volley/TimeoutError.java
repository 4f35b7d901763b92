// Stand-in for the renamed copy of Volley's TimeoutError (com.copy.android.volley): connect or read timed out.
package com.copy.android.volley;

public class TimeoutError extends VolleyError {
    public TimeoutError(Throwable cause) {
        super(cause);
    }
}
