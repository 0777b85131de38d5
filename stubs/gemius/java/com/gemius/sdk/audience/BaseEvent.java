// Plain stand-in for the Gemius SDK (no registry serves it): a hit's type and extra parameters, logged when sent.
package com.gemius.sdk.audience;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One hit: its type and extra parameters. sendEvent logs it with the audience settings.
 */
public class BaseEvent {

    static final String TAG = "Gemius";

    /** Kind of hit. */
    public enum EventType {
        FULL_PAGEVIEW
    }

    private EventType mEventType;
    private final Map<String, String> mExtraParameters = new LinkedHashMap<>();

    public EventType getEventType() {
        return mEventType;
    }

    public void setEventType(EventType eventType) {
        mEventType = eventType;
    }

    public void addExtraParameter(String key, String value) {
        mExtraParameters.put(key, value);
    }

    public void sendEvent() {
        AudienceConfig config = AudienceConfig.getSingleton();
        Log.i(TAG, "hit " + mEventType + " to " + config.mHitCollectorHost + ", script " + config.mScriptIdentifier
                + ": " + mExtraParameters);
    }
}
