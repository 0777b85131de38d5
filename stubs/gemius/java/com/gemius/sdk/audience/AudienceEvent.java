// Plain stand-in for the Gemius SDK (no registry serves it): an audience hit from this app.
package com.gemius.sdk.audience;

import android.content.Context;

/**
 * Audience hit; the app's package name goes with its parameters.
 */
public class AudienceEvent extends BaseEvent {

    public AudienceEvent(Context context) {
        addExtraParameter("app", context.getPackageName());
    }
}
