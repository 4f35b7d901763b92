// Stand-in for the renamed copy of Volley's ParseError (com.copy.android.volley): the response could not be parsed.
package com.copy.android.volley;

public class ParseError extends VolleyError {
    public ParseError(Throwable cause) {
        super(cause);
    }
}
