// Plain stand-in for the Didomi consent SDK (no registry serves it): gets ready on initialize, runs the onReady callables, keeps the user's vendor choices and tells listeners when they change.
package io.didomi.sdk;

import android.app.Application;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import io.didomi.sdk.events.ConsentChangedEvent;
import io.didomi.sdk.events.EventListener;
import io.didomi.sdk.exceptions.DidomiNotReadyException;
import io.didomi.sdk.models.CurrentUserStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Consent singleton. There is no consent notice to show, so the user's choice comes in through
 * setUserChoice; until then the user status is partial and no vendor is enabled.
 */
public class Didomi {

    private static final String TAG = "Didomi";
    private static final Didomi sInstance = new Didomi();

    private final List<DidomiCallable> mPending = new ArrayList<>();
    private final List<EventListener> mListeners = new ArrayList<>();
    private DidomiInitializeParameters mParameters;
    private Map<String, Boolean> mChoices;

    /** Work to run once the SDK is ready. */
    public interface DidomiCallable {
        void call() throws Exception;
    }

    public static Didomi getInstance() {
        return sInstance;
    }

    /** Takes the parameters, becomes ready and runs the callables that waited for it. */
    public void initialize(Application application, DidomiInitializeParameters parameters) throws Exception {
        mParameters = parameters;
        Log.i(TAG, "ready, language " + parameters.mLanguageCode);
        for (DidomiCallable callable : mPending) {
            callable.call();
        }
        mPending.clear();
    }

    public boolean isReady() {
        return mParameters != null;
    }

    /** Runs the callable now if ready, else once initialize has run. */
    public void onReady(DidomiCallable callable) throws Exception {
        if (isReady()) {
            callable.call();
        } else {
            mPending.add(callable);
        }
    }

    /** True while the user has made no choice. */
    public boolean isUserStatusPartial() {
        return mChoices == null;
    }

    /** The notice would show here while the user has made no choice; the stand-in has none to show. */
    public void setupUI(FragmentActivity activity) {
        if (isUserStatusPartial()) {
            Log.i(TAG, "consent notice needed in " + activity.getClass().getSimpleName());
        }
    }

    /** The preferences screen would show here; the stand-in has none to show. */
    public void showPreferences(FragmentActivity activity) throws DidomiNotReadyException {
        checkReady();
        Log.i(TAG, "preferences asked in " + activity.getClass().getSimpleName() + ", choices " + mChoices);
    }

    public void addEventListener(EventListener listener) {
        mListeners.add(listener);
    }

    public void removeEventListener(EventListener listener) {
        mListeners.remove(listener);
    }

    public CurrentUserStatus getCurrentUserStatus() throws DidomiNotReadyException {
        checkReady();
        return new CurrentUserStatus(mChoices == null ? new HashMap<>() : mChoices);
    }

    /**
     * Records the user's choice (vendor id to enabled), the stand-in's only way in for it, and
     * tells the listeners when it changed.
     */
    public void setUserChoice(Map<String, Boolean> choices) {
        if (!choices.equals(mChoices)) {
            mChoices = new HashMap<>(choices);
            for (EventListener listener : mListeners) {
                listener.consentChanged(new ConsentChangedEvent());
            }
        }
    }

    private void checkReady() throws DidomiNotReadyException {
        if (!isReady()) {
            throw new DidomiNotReadyException();
        }
    }
}
