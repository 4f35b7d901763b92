package com.melrevo.android;

import java.util.HashMap;

/**
 * A plain map; android.util.ArrayMap is final, so this one is backed by HashMap.
 */
public class ArrayMap<K, V> extends HashMap<K, V> {
}
