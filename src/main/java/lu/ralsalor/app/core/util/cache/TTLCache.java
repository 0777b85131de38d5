package lu.ralsalor.app.core.util.cache;

import android.util.LruCache;

import java.util.Date;

/**
 * LRU Cache with TTL feature.
 * It's a transparent cache, the client interacts with the
 * cache without knowing if the value is in cache or not.
 *
 * eg:
 * TTLCache.getValue(key) returns null if does'nt exists in cache or the time to live is expired
 * *
 * @param <K>
 * @param <V>
 */
public class TTLCache<K, V> extends LruCache<K, TTLCacheValue<V>> {
    
    /**
     * Compared against Date.getTime(), so the value is in milliseconds.
     */
    private long mTimeToLive;

    
    /**
     * maxSize follows LruCache's sizeOf, which by default counts entries.
     */
    public TTLCache(int maxSize, long timeToLive) {
        
        super(maxSize);
        this.mTimeToLive = timeToLive;
    }
    
    
    /**
     * Returns the value with key.
     * If the value doesn't exists or the time to live is expired, returns null.
     */
    public V getValue(K key) {
        
        TTLCacheValue<V> value =  get(key);
        
        long now = new Date().getTime();
        
        // The bound is inclusive. Example: timestamp 1000 and TTL 500 still hit at now = 1500 and
        // expire at 1501.
        if ((value != null) && (value.getTimestamp() + mTimeToLive >= now)) {
            
            return value.getValue();
            
        } else if ((value != null) && (value.getTimestamp() + mTimeToLive < now)) {
            
            // Remove expired value
            super.remove(key);
            
        } 
        
        return null;
    }
    
    public void putValue(K key, V data) {
        
        put(key, new TTLCacheValue<V>(data));
    }
    
    /**
     * Goes through getValue, so it also evicts expired entries, and an entry stored with a null
     * value counts as absent.
     */
    public boolean contains(K key) {
        
        return getValue(key) != null;
    }
}
