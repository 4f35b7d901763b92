/*
 * Hands out ids from 1 upward and keeps each callback in one shared synchronized map until remove
 * takes it out. A null callback is not stored and gets 0, which no registered callback ever
 * receives.
 */
package com.lannoria.sdk.common;

import com.lannoria.sdk.ResultCallback;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class CallbackRegistry {

	private static AtomicLong nextId = new AtomicLong(0);

	private static Map<Long, ResultCallback> callbacks = Collections.synchronizedMap(new HashMap<Long, ResultCallback>());

	public static long register(final ResultCallback callback) {
		if (callback == null) {
			return 0L;
		}

		final long id = nextId.incrementAndGet();
		callbacks.put(id, callback);
		return id;
	}

	public static ResultCallback remove(final long id) {
		return callbacks.remove(id);
	}
	
	public static boolean contains(long id) {
		return callbacks.containsKey(id);
	}

}
