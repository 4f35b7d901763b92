package com.lannoria.sdk;

/**
 * The only two error kinds: NOT_INIT and NO_SUPPORT.
 */
public enum LannoRiaErrorCode {
    NOT_INIT,
    NO_SUPPORT
}
