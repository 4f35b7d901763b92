// Stand-in for the renamed copy of Volley's NetworkError (com.copy.android.volley): an I/O failure on the wire.
package com.copy.android.volley;

public class NetworkError extends VolleyError {
    public NetworkError(Throwable cause) {
        super(cause);
    }
}
