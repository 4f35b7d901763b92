// Stand-in for the renamed copy of Volley's ServerError (com.copy.android.volley): an HTTP error status.
package com.copy.android.volley;

public class ServerError extends VolleyError {
    public ServerError(NetworkResponse response) {
        super(response);
    }
}
