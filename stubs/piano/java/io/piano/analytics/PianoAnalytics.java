// Plain stand-in for the Piano Analytics SDK (no registry serves it): keeps configuration, privacy rules, user and properties, and logs each event as it would be sent.
package io.piano.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Analytics singleton. Outside the "optin" privacy mode only the events and properties included
 * for the mode, less the excluded ones, are sent.
 */
public class PianoAnalytics {

    private static final String TAG = "PianoAnalytics";
    private static final String OPTIN = "optin";
    private static final PianoAnalytics sInstance = new PianoAnalytics();

    private Configuration mConfiguration;
    private String mPrivacyMode = OPTIN;
    private final Map<String, Set<String>> mIncludedProperties = new HashMap<>();
    private final Map<String, Set<String>> mExcludedProperties = new HashMap<>();
    private final Map<String, Set<String>> mIncludedEvents = new HashMap<>();
    private String mUserId;
    private String mUserCategory;
    private final Map<String, Object> mProperties = new HashMap<>();
    private final Map<String, Object> mNextProperties = new HashMap<>();

    public static PianoAnalytics getInstance(Context context) {
        return sInstance;
    }

    public void setConfiguration(Configuration configuration) {
        mConfiguration = configuration;
        Log.i(TAG, "configuration: site " + configuration.mSite + ", collect domain " + configuration.mCollectDomain);
    }

    public void privacySetMode(String mode) {
        mPrivacyMode = mode;
        Log.i(TAG, "privacy mode " + mode);
    }

    public void privacyIncludeProperties(String[] properties, String[] modes) {
        addRule(mIncludedProperties, modes, properties);
    }

    public void privacyExcludeProperty(String property, String[] modes) {
        addRule(mExcludedProperties, modes, property);
    }

    public void privacyIncludeEvents(String[] events, String[] modes) {
        addRule(mIncludedEvents, modes, events);
    }

    /** Sets the user; store asks to keep it beyond this session, which the stand-in does not. */
    public void setUser(String id, String category, boolean store) {
        mUserId = id;
        mUserCategory = category;
        Log.i(TAG, "user " + id + " (" + category + "), store " + store);
    }

    public void deleteUser() {
        mUserId = null;
        mUserCategory = null;
        Log.i(TAG, "user deleted");
    }

    /** Persistent properties go with every following event, others with the next one only. */
    public void setProperties(Map<String, Object> properties, boolean persistent) {
        (persistent ? mProperties : mNextProperties).putAll(properties);
        Log.i(TAG, (persistent ? "persistent properties " : "properties ") + properties);
    }

    public void sendEvent(Event event) {
        Map<String, Object> data = new HashMap<>(mProperties);
        data.putAll(mNextProperties);
        mNextProperties.clear();
        data.putAll(event.mData);
        if (!OPTIN.equals(mPrivacyMode)) {
            if (!allowed(event.mName)) {
                Log.i(TAG, "event " + event.mName + " dropped in privacy mode " + mPrivacyMode);
                return;
            }
            data.keySet().retainAll(rule(mIncludedProperties));
            data.keySet().removeAll(rule(mExcludedProperties));
        }
        Log.i(TAG, "event " + event.mName + " to site " + (mConfiguration == null ? null : mConfiguration.mSite)
                + ", user " + mUserId + " (" + mUserCategory + "), privacy mode " + mPrivacyMode + ": " + data);
    }

    /** An included name ending in ".*" lets every event with that prefix through. */
    private boolean allowed(String name) {
        for (String included : rule(mIncludedEvents)) {
            if (included.equals(name) || included.endsWith(".*") && name.startsWith(included.substring(0, included.length() - 1))) {
                return true;
            }
        }
        return false;
    }

    private Set<String> rule(Map<String, Set<String>> rules) {
        Set<String> values = rules.get(mPrivacyMode);
        return values == null ? Collections.emptySet() : values;
    }

    private static void addRule(Map<String, Set<String>> rules, String[] modes, String... values) {
        for (String mode : modes) {
            Set<String> set = rules.get(mode);
            if (set == null) {
                rules.put(mode, set = new HashSet<>());
            }
            set.addAll(Arrays.asList(values));
        }
        Log.i(TAG, "privacy rule for " + Arrays.toString(modes) + ": " + Arrays.toString(values));
    }
}
