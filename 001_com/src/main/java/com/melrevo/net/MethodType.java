package com.melrevo.net;

/**
 * Request methods, with the values the Volley request classes take (HttpClient sends a body for
 * POST only).
 */
public class MethodType {
    /**
     * These equal the Volley method numbers and are passed straight through, so they must not be
     * renumbered.
     */
    public static final int GET = 0;
    public static final int POST = 1;
}
