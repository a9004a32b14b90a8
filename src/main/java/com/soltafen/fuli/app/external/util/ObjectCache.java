/*
 * Process-wide store of arbitrary objects keyed by string, created lazily with double-checked
 * locking. Every access method synchronizes on the single instance, and the backing Hashtable
 * rejects null keys.
 */
package com.soltafen.fuli.app.external.util;

import java.util.Hashtable;

public class ObjectCache {
	private static ObjectCache instance;
	private Hashtable<String, Object> store;

	private ObjectCache() {
		store = new Hashtable<String, Object>();
	}

	public static ObjectCache getInstance() {
		if (instance == null) {
			synchronized (ObjectCache.class) {
				if (instance == null) {
					instance = new ObjectCache();
				}
			}
		}
		return instance;
	}

	/**
	 * Returns null for an absent key.
	 */
	public synchronized Object get(String key) {
		if (store.containsKey(key)) {
			return store.get(key);
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	public synchronized <T> T getTyped(String key) {
		if (store.containsKey(key)) {
			return (T) store.get(key);
		}
		return null;
	}

	public synchronized void put(String key, Object obj) {
		// A null object is ignored, so put(key, null) leaves any older value in place.
		if (obj == null) {
			return;
		}
		if (store.containsKey(key)) {
			store.remove(key);
		}
		store.put(key, obj);
	}

	public synchronized void remove(String key) {
		if (store.containsKey(key)) {
			store.remove(key);
		}
	}
}
