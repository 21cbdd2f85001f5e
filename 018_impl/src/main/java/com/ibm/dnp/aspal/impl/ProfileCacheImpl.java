package com.ibm.dnp.aspal.impl;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Document;

/**
 ** Implementation of a simple profile cache with synchronised
 ** access and simple LRU expiry model.
 ** <p>
 ** This implementation uses a linked hash map
 ** with access-order linked-list ordering, removing
 ** the eldest entry once the maximum size is exceeded.
 ** <p>
 ** All access is synchronised on the map monitor.
 */
public class ProfileCacheImpl
       implements AspProfileCache {


    /** hook store for profile documents */
    protected final LinkedHashMap<String,Document> cache_map;

    /** maximum size before oldest entry eviction */
    protected int max_size;

    /** profile cache hits counter */
    protected int count_hits;

    /** profile cache misses counter */
    protected int count_misses;

    /** profile cache puts counter */
    protected int count_puts;

    /** profile cache cleans counter */
    protected int count_cleans;


    /**
     ** Constructor accepting a maximum entry count.
     **
     ** @param maximum              maximum entry count for LRU
     **                             expiry.
     */
    public ProfileCacheImpl(final int maximum) {
        super();
        // At least one entry is required; the capacity calculation and eviction below rely on
        // max_size > 0.
        if (maximum < 1)
            throw new IllegalArgumentException("maximum too low: "+maximum);
        this.max_size = maximum;
        // initialise map excess capacity with age strategy
        // (note that max_size value is always > 0)
        final float factor = 0.75f;
        // The initial capacity lets max_size entries sit under the 0.75 load factor without
        // rehashing; for example, 100 gives 100 / 0.75 + 1 = 134. The last argument, true, selects
        // access order, so get() moves an entry to the most recent end.
        this.cache_map = new LinkedHashMap<String,Document>((int) (maximum
                / factor + 1.0f), factor, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<String,Document> eldest) {
                // This is checked after each put. Once size exceeds max_size the least recently
                // used entry is removed, so the map never holds more than max_size after a put.
                // max_size is read anew on each call.
                return size() > ProfileCacheImpl.this.max_size;
            }
        };
    }


    /**
     ** Returns a stored content having the specified key.
     ** If no content is found for the specified key,
     ** then returns <code>null</code>.
     **
     ** @param key                  the stored content key.
     **
     ** @return                     a stored content or <code>null</code>.
     */
    @Override
    public Document fetch(final String key) {
        // Even a read is locked, because get() in access order relinks the entry and so changes
        // the map.
        synchronized (this.cache_map) {
            // fetch document and count hit or miss
            final Document element = this.cache_map.get(key);
            // A stored null value counts as a miss, the same as an absent key. The counters are
            // int and wrap to negative after Integer.MAX_VALUE events.
            if (element == null) this.count_misses++;
            else this.count_hits++;
            return element;
        }
    }


    /**
     ** Stores the document content
     ** under the specified key.
     **
     ** @param key                  the stored content key.
     ** @param copy                 the DOM document to store.
     */
    @Override
    public void store(final String key, final Document copy) {
        synchronized (this.cache_map) {
            // A null document is stored (and may evict an entry) but is not counted as a put;
            // fetch later reports it as a miss.
            this.cache_map.put(key, copy);
            if (copy != null) this.count_puts++;
        }
    }


    /**
     ** Removes all nonexistent profiles from cache.
     **
     ** @param names                the list of existing
     **                             profile file names.
     */
    @Override
    public void clean(final Collection<String> names) {
        // A null or empty name collection clears everything. Otherwise, removing through the key
        // set view drops every cached profile whose key is not named. The clean counter grows in
        // both cases.
        synchronized (this.cache_map) {
            // clear map, otherwise remove all non-existent entries
            if ((names == null) || names.isEmpty()) this.cache_map.clear();
            else this.cache_map.keySet()
                    .retainAll(names);
            this.count_cleans++;
        }
    }


    /**
     ** Dumps cache descriptor attributes.
     **
     ** @return                     the cache attributes as a string
     */
    @Override
    public String toString() {
        final StringBuilder  buffer = new StringBuilder(200);
        // The identity part is taken outside the lock. Size and counters are read together under
        // it, so they are consistent with each other.
        buffer.append(super.toString());
        synchronized (this.cache_map) {
            buffer.append(":size=")
                .append(this.cache_map.size())
                .append(",max=")
                .append(this.max_size)
                .append(",hits=")
                .append(this.count_hits)
                .append(",misses=")
                .append(this.count_misses)
                .append(",puts=")
                .append(this.count_puts)
                .append(",cleans=")
                .append(this.count_cleans);
        }
        return buffer.toString();
    }
}
