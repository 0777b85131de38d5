/*
 * Sets up the Didomi consent SDK and keeps each vendor integration in step with the user's
 * consent. initialize builds SDK parameters from the configured API key and the app language, then
 * setFactories creates the vendor list and makes only the vendors marked required. activate waits
 * until the SDK is ready, makes every vendor unless the user status is partial, shows the consent
 * UI and remakes the vendors on each consent change. hasConsent reads one vendor's enabled flag;
 * the vendor implementations call it from make, so the shared mFactories list links both
 * directions.
 */
package lu.ralsalor.app.domain.manager.didomi;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import io.didomi.sdk.Didomi;
import io.didomi.sdk.DidomiInitializeParameters;
import io.didomi.sdk.events.ConsentChangedEvent;
import io.didomi.sdk.events.EventListener;
import io.didomi.sdk.exceptions.DidomiNotReadyException;
import io.didomi.sdk.models.CurrentUserStatus;

import java.util.ArrayList;

import lu.ralsalor.app.core.helper.AppHelper;
import lu.ralsalor.app.domain.app.AppConfigurator;
import lu.ralsalor.app.domain.manager.didomi.sdk.GemiusDidomiImpl;
import lu.ralsalor.app.domain.manager.didomi.sdk.GoogleDidomiImpl;
import lu.ralsalor.app.domain.manager.didomi.sdk.PianoDidomiImpl;
import lu.ralsalor.app.ui.interfaces.IDidomiCallback;

public class DidomiManager {

    public static final String TAG = "DidomiManager";

    /**
     * Consent vendors, each paired with the id used as the key into the SDK's per-vendor status
     * map in hasConsent.
     */
    public enum Vendor {
        PIANO("pianohybr-R3VKC2r4"),
        GEMIUS("gemius"),
        GOOGLE("google");

        private final String id;

        Vendor(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }

    /**
     * Created eagerly; IDidomi.hasConsent reaches the manager through getInstance, so vendor code
     * and the manager share one factory list.
     */
    private static final DidomiManager sInstance = new DidomiManager();
    /**
     * Replaced wholesale by setFactories; until that runs the list is empty and makeAll does
     * nothing.
     */
    private ArrayList<IDidomi> mFactories = new ArrayList<>();

    public static DidomiManager getInstance() {
        return sInstance;
    }

    /**
     * A failed SDK initialization is only logged, and setFactories still runs, so required vendors
     * are made anyway; their consent checks report false whenever the SDK is not ready.
     */
    public void initialize(Application application) {
        // initialize Didomi SDK
        try {
            String didomiApiKey = AppConfigurator.getLegalDidomiApiKey(application);
            DidomiInitializeParameters initializeParameters =
                new DidomiInitializeParameters(didomiApiKey, null, null, null, false,
                                               AppHelper.getLang(application));

            Didomi.getInstance().initialize(application, initializeParameters);
        }
        catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }

        // instantiate the required Didomi factories
        setFactories(application);
    }

    /**
     * Each call builds fresh instances, so the instantiated flags of earlier instances are lost
     * and their one-time setup in make can run again.
     */
    public void setFactories(Context context) {
        mFactories = getImplementations();

        for (IDidomi factory : mFactories) {
            if (factory.isRequired()) {
                factory.make(context);
            }
        }
    }

    /**
     * All work is deferred to the SDK's onReady callback; with a partial user status, vendors are
     * not made here and wait for the first consent-change event.
     */
    public void activate(final AppCompatActivity activity, final IDidomiCallback iDidomiCallback) {
        try {
            Didomi.getInstance().onReady(() -> {
                if (!Didomi.getInstance().isUserStatusPartial()) {
                    makeAll(activity);
                }

                Didomi.getInstance().setupUI(activity);

                // Each call to activate adds one listener, removed when its activity is destroyed;
                // every listener remakes all vendors and fires the callback on each consent change.
                EventListener listener = new EventListener() {
                    @Override
                    public void consentChanged(ConsentChangedEvent event) {
                        makeAll(activity);
                        iDidomiCallback.onFinished();
                    }
                };
                Didomi.getInstance().addEventListener(listener);
                activity.getLifecycle().addObserver(new DefaultLifecycleObserver() {
                    @Override
                    public void onDestroy(LifecycleOwner owner) {
                        Didomi.getInstance().removeEventListener(listener);
                    }
                });
            });
        }
        catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Makes every vendor regardless of isRequired; each implementation decides whether to run its
     * setup once and how to apply the current consent.
     */
    private void makeAll(Context context) {
        for (IDidomi didomiImpl : mFactories) {
            didomiImpl.make(context);
        }
    }

    /**
     * Returns false when the SDK is not ready, when the vendor id is absent from the current
     * status, or when DidomiNotReadyException is thrown, so false can mean either refused or
     * unknown.
     */
    public boolean hasConsent(Vendor vendor) {
        boolean hasConsent = false;

        try {
            Didomi didomi = Didomi.getInstance();
            if (didomi.isReady()) {
                CurrentUserStatus.VendorStatus vendorStatus =
                    didomi.getCurrentUserStatus().getVendors().get(vendor.getId());
                if (vendorStatus != null) {
                    hasConsent = vendorStatus.getEnabled();
                }
            }
        }
        catch (DidomiNotReadyException e) {
            Log.e(TAG, e.getMessage(), e);
        }

        return hasConsent;
    }

    /**
     * Overridable factory method; the order of this list is the order in which setFactories and
     * makeAll make the vendors.
     */
    @SuppressWarnings("squid:S1188")
    protected ArrayList<IDidomi> getImplementations() {
        ArrayList<IDidomi> factories = new ArrayList<>();

        factories.add(new GoogleDidomiImpl());
        factories.add(new GemiusDidomiImpl());
        factories.add(new PianoDidomiImpl());

        return factories;

    }

}
