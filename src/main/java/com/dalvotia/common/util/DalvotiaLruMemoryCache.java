/*
 * Wraps the support LruCache, raising small capacities to a default and rejecting null keys on get
 * and remove.
 */
package com.dalvotia.common.util;

import android.support.v4.util.LruCache;

public final class DalvotiaLruMemoryCache<K, V> {

	/**
	 * LruCache's default sizeOf counts each entry as 1, so these limits are entry counts, not
	 * bytes.
	 */
	public final static int DEFAULT_MEMORY_CACHE_SIZE = 2 * 1024 * 1024;
	public final static int MIN_MEMORY_CACHE_SIZE = 1 * 1024 * 1024;

	private LruCache<K, V> mLruCache;

	public DalvotiaLruMemoryCache(int maxSize) {
		if (maxSize < 0)
			throw new IllegalArgumentException("maxsize < 0");

		if (mLruCache == null) {
			int memoryCacheSize = maxSize;
			// Any size under 1048576, including 0, becomes 2097152; for example, 500000 yields
			// 2097152.
			if (maxSize < MIN_MEMORY_CACHE_SIZE) {
				memoryCacheSize = DEFAULT_MEMORY_CACHE_SIZE;
			}

			mLruCache = new LruCache<K, V>(memoryCacheSize);

		}

	}

	public final V get(K key) {
		if (key == null)
			throw new IllegalArgumentException("key is null");

		return mLruCache.get(key);

	}

	public final V put(K key, V value) {
		// No null check here; LruCache itself rejects a null key or value.
		return mLruCache.put(key, value);
	}

	public final V remove(K key) {
		if (key == null) {
			throw new IllegalArgumentException("key is null");
		}

		return mLruCache.remove(key);
	}

	public int getSize() {
		return mLruCache.size();
	}

	public int getMaxSize() {
		return mLruCache.maxSize();
	}

	public int getHitCount() {
		return mLruCache.hitCount();
	}

	public int getMissCount() {
		return mLruCache.missCount();
	}

}
