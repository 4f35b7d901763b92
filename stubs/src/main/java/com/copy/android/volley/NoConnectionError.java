// Stand-in for the renamed copy of Volley's NoConnectionError (com.copy.android.volley): host unknown or refused.
package com.copy.android.volley;

public class NoConnectionError extends NetworkError {
    public NoConnectionError(Throwable cause) {
        super(cause);
    }
}
