package lu.ralsalor.app.core.async;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

/**
 * Implement an AsyncTaskLoader.
 * 
 * @param <T> define model class
 */
public abstract class AbstractAsyncTaskLoader<T> extends AsyncTaskLoader<T> {

    /*
     * class members
     */
    private T mResult;

    /**
     * Set the context of the application
     * 
     * @param context Native context, managed by the Android OS
     */
    public AbstractAsyncTaskLoader(Context context) {
        super(context);
    }

    @Override
    protected void onStartLoading() {
        // Deliver a cached result at once, so a restarted loader shows data before any reload
        // finishes.
        if (mResult != null) {
            deliverResult(mResult);
        }

        // Reload when the content changed or when no result is cached yet.
        if (takeContentChanged() || mResult == null) {
            // The base loader starts no work by itself when started, so forceLoad is needed when
            // nothing is cached or the content changed.
            forceLoad();
        }
    }
    
    @Override
    protected void onStopLoading() {
        // Attempt to cancel the current load task if possible.
        cancelLoad();
    }
    
    @Override
    public void onCanceled(T result) {
        super.onCanceled(result);

        // Release the resources of the canceled result.
        onReleaseResources(result);
    }
    
    @Override
    protected void onReset() {
        super.onReset();

        // Ensure the loader is stopped
        onStopLoading();

        // At this point we can release the resources associated with 'mResult'.
        if (mResult != null) {
            onReleaseResources(mResult);
            mResult = null;
        }
    }
    
    @Override
    public void deliverResult(T result) {
        if (isReset()) {
            // An async query came in while the loader is stopped.  We don't need the result.
            if (result != null) {
                onReleaseResources(result);
            }
            return;
        }
        // Keep the previous result so it is released only after the new one is stored and
        // delivered.
        T oldResult = mResult;
        mResult = result;

        if (isStarted()) {
            super.deliverResult(result);
        }

        // Invalidate the old data as we don't need it any more.
        if (oldResult != null && oldResult != result) {
            // Release only when the instance actually changed; delivering the same object twice
            // must not free it.
            onReleaseResources(oldResult);
        }
    }

    /**
     * Helper method to make it easier to call release resources
     * Launch is done in {@link #onCanceled(Object)}, {@link #onReset()} and
     * {@link #deliverResult(Object)}
     * 
     * @param result model used to display data
     */
    protected void onReleaseResources(T result) {
        // For the extending class.
    }
}
