// Plain stand-in for the Gemius SDK (no registry serves it): the hit collector host and script identifier that audience hits go to.
package com.gemius.sdk.audience;

import android.util.Log;

/**
 * Audience settings singleton.
 */
public class AudienceConfig {

    private static final AudienceConfig sSingleton = new AudienceConfig();

    String mHitCollectorHost;
    String mScriptIdentifier;

    public static AudienceConfig getSingleton() {
        return sSingleton;
    }

    public void setHitCollectorHost(String host) {
        mHitCollectorHost = host;
        Log.i(BaseEvent.TAG, "hit collector host " + host);
    }

    public void setScriptIdentifier(String identifier) {
        mScriptIdentifier = identifier;
        Log.i(BaseEvent.TAG, "script identifier " + identifier);
    }
}
