// Plain stand-in for the Didomi consent SDK (no registry serves it): the user's choice per vendor id.
package io.didomi.sdk.models;

import java.util.HashMap;
import java.util.Map;

/**
 * Snapshot of the user's vendor choices, keyed by vendor id.
 */
public class CurrentUserStatus {

    private final Map<String, VendorStatus> mVendors = new HashMap<>();

    public CurrentUserStatus(Map<String, Boolean> choices) {
        for (Map.Entry<String, Boolean> choice : choices.entrySet()) {
            mVendors.put(choice.getKey(), new VendorStatus(choice.getValue()));
        }
    }

    public Map<String, VendorStatus> getVendors() {
        return mVendors;
    }

    /** Whether the user enabled one vendor. */
    public static class VendorStatus {

        private final boolean mEnabled;

        public VendorStatus(boolean enabled) {
            mEnabled = enabled;
        }

        public boolean getEnabled() {
            return mEnabled;
        }
    }
}
