/*
 * Makes the Gemius integration under consent control: the first make call initializes the helper
 * and registers a Gemius analytics tracker, and every call applies the current consent to user
 * tracking.
 */
package lu.ralsalor.app.domain.manager.didomi.sdk;

import android.content.Context;

import com.gemius.sdk.Config;

import lu.ralsalor.app.domain.helper.GemiusHelper;
import lu.ralsalor.app.domain.manager.analytics.AnalyticsManager;
import lu.ralsalor.app.domain.manager.analytics.sdk.GemiusAnalyticsImpl;
import lu.ralsalor.app.domain.manager.didomi.DidomiManager;
import lu.ralsalor.app.domain.manager.didomi.IDidomi;

public class GemiusDidomiImpl extends IDidomi {

    public DidomiManager.Vendor getVendor() {
        return DidomiManager.Vendor.GEMIUS;
    }

    public void make(Context context) {
        if (!this.instantiated) {
            GemiusHelper.init(context);
            AnalyticsManager.Companion.getInstance().add(new GemiusAnalyticsImpl());

            this.instantiated = true;
        }

        // Runs on every call, not only the first, so makeAll after a consent change updates
        // tracking.
        Config.setUserTrackingEnabled(DidomiManager.getInstance().hasConsent(getVendor()));
    }

    public boolean isRequired() {
        return true;
    }

}
