package com.lannoria.common;

/**
 * The one thing the SDK keeps about an installed app is its package name.
 */
public interface IAppInfo {
    String getPackageName();
}
