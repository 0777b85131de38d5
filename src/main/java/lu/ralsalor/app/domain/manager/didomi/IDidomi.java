/*
 * Base class for one consent-governed vendor: subclasses name their vendor, say whether it must be
 * made at startup, and implement make, using the instantiated flag to run setup once.
 */
package lu.ralsalor.app.domain.manager.didomi;

import android.content.Context;

public abstract class IDidomi {

    protected boolean instantiated = false;

    public abstract DidomiManager.Vendor getVendor();

    public abstract boolean isRequired();

    public abstract void make(Context context);

    public boolean isInstantiated() {
        return this.instantiated;
    }

    protected boolean hasConsent() {
        return DidomiManager.getInstance().hasConsent(getVendor());
    }

}
