package lu.ralsalor.app.core.util.cache;

import java.util.Date;

/**
 * A value of TTLCache with the time it was stored, in milliseconds.
 *
 * @param <V>
 */
public class TTLCacheValue<V> {

    private final V mValue;
    private final long mTimestamp;

    public TTLCacheValue(V value) {
        mValue = value;
        mTimestamp = new Date().getTime();
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    public V getValue() {
        return mValue;
    }
}
