/*
 * Google vendor entry whose make only flags it instantiated; it is not required, so it is made
 * only through makeAll after activation.
 */
package lu.ralsalor.app.domain.manager.didomi.sdk;

import android.content.Context;

import lu.ralsalor.app.domain.manager.didomi.DidomiManager;
import lu.ralsalor.app.domain.manager.didomi.IDidomi;

public class GoogleDidomiImpl extends IDidomi {

    public DidomiManager.Vendor getVendor() {
        return DidomiManager.Vendor.GOOGLE;
    }

    public void make(Context context) {
        if (!this.instantiated) {
            this.instantiated = true;
        }
    }

    public boolean isRequired() {
        return false;
    }

}
