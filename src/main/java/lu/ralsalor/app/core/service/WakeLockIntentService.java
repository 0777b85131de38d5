/*
 * Keeps the CPU awake from the moment work is requested until a subclass's doWork finishes, using
 * one reference-counted partial wake lock shared across the process. startWork acquires before
 * starting the service and onHandleIntent releases once in a finally block, so each start through
 * startWork is balanced by one release.
 */
package lu.ralsalor.app.core.service;

import android.app.IntentService;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import lu.ralsalor.app.core.helper.AppHelper;

public abstract class WakeLockIntentService extends IntentService {

	private static volatile PowerManager.WakeLock mLock = null;

	/**
	 * Created lazily on first use under the class lock; the context passed on later calls is
	 * ignored.
	 */
	private synchronized static PowerManager.WakeLock getLock(final Context context) {
		if (mLock == null) {
			mLock = ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).
			newWakeLock(
					PowerManager.PARTIAL_WAKE_LOCK,
					String.format(AppHelper.getLocale(context), "%s.%s", context.getPackageName(), WakeLockIntentService.class.getName()));
			mLock.setReferenceCounted(true);
		}
		return mLock;
	}

	public static void startWork(final Context context, final Intent intent) {
		getLock(context.getApplicationContext()).acquire();
		context.startService(intent);
	}

	public static void startWork(final Context context, final Class<? extends Service> serviceClass) {
		startWork(context, new Intent(context, serviceClass));
	}

	public WakeLockIntentService(final String name) {
		super(name);
	}

	@Override
	public void onStart(final Intent intent, final int startId) {
		// Acquires only when nothing holds the lock, covering starts that did not come through
		// startWork.
		if (!getLock(this).isHeld())
			getLock(this).acquire();
		super.onStart(intent, startId);
	}

	@Override
	protected void onHandleIntent(final Intent intent) {
		try {
			doWork(intent);
		} finally {
			if (getLock(this).isHeld())
				getLock(this).release();
		}
	}

	protected abstract void doWork(final Intent intent);

}
