/*
 * Orders LruCache map entries by last-access timestamp in ascending order, so after sorting the
 * oldest entries come first for eviction.
 */
package com.tencent.mm.algorithm;

import java.util.Comparator;
import java.util.Map;

class TimestampComparator<K, O> implements Comparator<Map.Entry<K, LruCache<K, O>.Entry<O>>> {
   final LruCache<K, O> owner;

   TimestampComparator(LruCache<K, O> lruCache) {
      this.owner = lruCache;
   }

   public int compareByTime(Map.Entry<K, LruCache<K, O>.Entry<O>> lv1, Map.Entry<K, LruCache<K, O>.Entry<O>> lv2) {
      // Uses Long.compareTo. Both timestamps are non-null because every Entry sets one in its
      // constructor.
      return lv1.getValue().timestamp.compareTo(lv2.getValue().timestamp);
   }

   @Override
   public int compare(Map.Entry<K, LruCache<K, O>.Entry<O>> left, Map.Entry<K, LruCache<K, O>.Entry<O>> right) {
      return this.compareByTime(left, right);
   }
}
