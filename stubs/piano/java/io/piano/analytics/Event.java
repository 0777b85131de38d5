// Plain stand-in for the Piano Analytics SDK (no registry serves it): one named event with its data.
package io.piano.analytics;

import java.util.Map;

/**
 * An event name, such as "page.display", and its properties.
 */
public class Event {

    final String mName;
    final Map<String, Object> mData;

    public Event(String name, Map<String, Object> data) {
        mName = name;
        mData = data;
    }
}
