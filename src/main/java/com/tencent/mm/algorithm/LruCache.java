/*
 * Bounded key-value cache that stamps each entry with the wall-clock time of its last put, get or
 * touch. When a new key pushes the count past maxSize, it sorts all entries by that stamp with
 * TimestampComparator and evicts a batch of the oldest. Removals through evict, including those
 * batches, notify the optional RemovalListener; clear and forEachEntry drop entries without
 * notifying it.
 */
package com.tencent.mm.algorithm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class LruCache<K, O> {
   private RemovalListener<K, O> listener = null;
   private Map<K, LruCache<K, O>.Entry<O>> cache = null;
   private int maxSize;
   /**
    * Number of entries removed per overflow; 0 means maxSize / 10.
    */
   private int evictCount;

   public LruCache(int maxSize) {
      this(maxSize, null);
   }

   public LruCache(int maxSize, RemovalListener<K, O> listener) {
      this.maxSize = maxSize;
      this.evictCount = 0;
      this.listener = listener;
      this.cache = new HashMap<>();
   }

   public int size() {
      return this.cache.size();
   }

   /**
    * Non-positive values are ignored. A smaller limit takes effect only at the next put of a new
    * key.
    */
   public void setMaxSize(int maxSize) {
      if(maxSize > 0) {
         this.maxSize = maxSize;
      }

   }

   /**
    * Visits every entry in hash-map order and then empties the cache, even when visitor is null.
    */
   public void forEachEntry(LruCache.Visitor<K, O> visitor) {
      if(this.cache != null) {
         if(visitor != null) {
            Iterator<Map.Entry<K, LruCache<K, O>.Entry<O>>> iterator = this.cache.entrySet().iterator();

            while(iterator.hasNext()) {
               Map.Entry<K, LruCache<K, O>.Entry<O>> entry = iterator.next();
               visitor.visit(entry.getKey(), entry.getValue().value);
            }
         }

         this.cache.clear();
      }

   }

   public void put(K key, O object) {
      if(this.cache.get(key) == null) {
         LruCache<K, O>.Entry<O> entry = new Entry<O>(object);
         this.cache.put(key, entry);
         if(this.cache.size() > this.maxSize) {
            // evict the oldest entries first
            ArrayList<Map.Entry<K, LruCache<K, O>.Entry<O>>> list = new ArrayList<>(this.cache.entrySet());
            Collections.sort(list, new TimestampComparator<K, O>(this));
            // With maxSize 20 and no evictCount set, 2 entries are removed. With maxSize under 10
            // the batch is 0, yet the loop still evicts one entry because it decrements only after
            // evicting.
            int evictCount = this.evictCount <= 0?this.maxSize / 10:this.evictCount;
            Iterator<Map.Entry<K, LruCache<K, O>.Entry<O>>> iterator = list.iterator();

            while(iterator.hasNext()) {
               // The sort includes the entry just added, which normally has the newest stamp and
               // so is reached last.
               Map.Entry<K, LruCache<K, O>.Entry<O>> oldest = iterator.next();
               this.evict(oldest.getKey());
               --evictCount;
               if(evictCount <= 0) {
                  break;
               }
            }
         }
      } else {
         // An existing key gets a fresh stamp and its value replaced, without notifying the
         // listener.
         cache.get(key).touchTimestamp();
         cache.get(key).value = object;
      }

   }

   public boolean containsKey(K key) {
      return this.cache.containsKey(key);
   }

   public void clear() {
      this.cache.clear();
   }

   public void setEvictCount(int evictCount) {
      if(evictCount > 0) {
         this.evictCount = evictCount;
      }

   }

   public boolean touch(K key) {
      boolean bool = false;
      if(this.cache.containsKey(key)) {
         cache.get(key).touchTimestamp();
         bool = true;
      }

      return bool;
   }

   public O fetch(K key) {
      return this.get(key);
   }

   /**
    * A read counts as use and refreshes the stamp. A null result means either no entry or a stored
    * null.
    */
   public O get(K key) {
      LruCache<K, O>.Entry<O> entry = this.cache.get(key);
      if(entry == null) {
         return null;
      } else {
         entry.touchTimestamp();
         return entry.value;
      }
   }

   public void evict(K key) {
      if(this.cache.containsKey(key)) {
         if(this.listener != null) {
            // The listener receives the value before the entry is removed.
            this.listener.onRemoved(key, this.cache.get(key).value);
         }

         this.cache.remove(key);
      }

   }

   public class Entry<OO> {
      public OO value = null;
      public Long timestamp = null;

      public Entry(OO value) {
         this.value = value;
         this.touchTimestamp();
      }

      public void touchTimestamp() {
         this.timestamp = Long.valueOf(System.currentTimeMillis());
      }
   }

   public interface RemovalListener<K, O> {
      void onRemoved(K key, O value);
   }

   public interface Visitor<K, O> {
      void visit(K key, O value);
   }
}
