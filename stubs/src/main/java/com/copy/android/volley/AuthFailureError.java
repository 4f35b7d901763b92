// Stand-in for the renamed copy of Volley's AuthFailureError (com.copy.android.volley): HTTP 401/403.
package com.copy.android.volley;

public class AuthFailureError extends VolleyError {
    public AuthFailureError() {
    }

    public AuthFailureError(NetworkResponse response) {
        super(response);
    }
}
