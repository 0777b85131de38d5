/*
 * Backs the Android application object with a .NET peer. Its own lifecycle calls (onCreate,
 * onTerminate) and the activity lifecycle callbacks it implements are relayed to native methods
 * that hold the managed logic. Each public callback passes its arguments through unchanged and
 * returns nothing, so all behavior lives on the managed side. The constructor registers this
 * instance as the runtime context before any callback can run.
 */
package daltatix;

public class MainApplication
	extends crc6488302ad6e9e4df1a.MauiApplication
	implements
		mono.android.IGCUserPeer,
		android.app.Application.ActivityLifecycleCallbacks
{

	/**
	 * Unlike the other peers, this constructor makes no TypeManager.Activate call; it only
	 * registers this instance as the context the runtime uses. Android constructs the application
	 * before it calls onCreate.
	 */
	public MainApplication ()
	{
		mono.MonoPackageManager.setContext (this);
	}


	/**
	 * Android calls this once per process after construction, so the context set in the
	 * constructor is already in place when control passes to n_onCreate.
	 */
	public void onCreate ()
	{
		n_onCreate ();
	}

	private native void n_onCreate ();


	/**
	 * Android calls onTerminate only in emulated processes, never on production devices, so the
	 * managed handler cannot be relied on for cleanup.
	 */
	public void onTerminate ()
	{
		n_onTerminate ();
	}

	private native void n_onTerminate ();


	/**
	 * The bundle holds the saved state when the activity is being recreated and is null on a first
	 * launch; it is passed on unchanged.
	 */
	public void onActivityCreated (android.app.Activity activity, android.os.Bundle bundle)
	{
		n_onActivityCreated (activity, bundle);
	}

	private native void n_onActivityCreated (android.app.Activity activity, android.os.Bundle bundle);


	public void onActivityDestroyed (android.app.Activity activity)
	{
		n_onActivityDestroyed (activity);
	}

	private native void n_onActivityDestroyed (android.app.Activity activity);


	public void onActivityPaused (android.app.Activity activity)
	{
		n_onActivityPaused (activity);
	}

	private native void n_onActivityPaused (android.app.Activity activity);


	public void onActivityResumed (android.app.Activity activity)
	{
		n_onActivityResumed (activity);
	}

	private native void n_onActivityResumed (android.app.Activity activity);


	public void onActivitySaveInstanceState (android.app.Activity activity, android.os.Bundle bundle)
	{
		n_onActivitySaveInstanceState (activity, bundle);
	}

	private native void n_onActivitySaveInstanceState (android.app.Activity activity, android.os.Bundle bundle);


	public void onActivityStarted (android.app.Activity activity)
	{
		n_onActivityStarted (activity);
	}

	private native void n_onActivityStarted (android.app.Activity activity);


	public void onActivityStopped (android.app.Activity activity)
	{
		n_onActivityStopped (activity);
	}

	private native void n_onActivityStopped (android.app.Activity activity);


	/**
	 * Each Post variant fires after the activity's own matching callback has returned, and each
	 * Pre variant below fires before that callback starts. Android calls these two groups only on
	 * API level 29 and later.
	 */
	public void onActivityPostCreated (android.app.Activity activity, android.os.Bundle bundle)
	{
		n_onActivityPostCreated (activity, bundle);
	}

	private native void n_onActivityPostCreated (android.app.Activity activity, android.os.Bundle bundle);


	public void onActivityPostDestroyed (android.app.Activity activity)
	{
		n_onActivityPostDestroyed (activity);
	}

	private native void n_onActivityPostDestroyed (android.app.Activity activity);


	public void onActivityPostPaused (android.app.Activity activity)
	{
		n_onActivityPostPaused (activity);
	}

	private native void n_onActivityPostPaused (android.app.Activity activity);


	public void onActivityPostResumed (android.app.Activity activity)
	{
		n_onActivityPostResumed (activity);
	}

	private native void n_onActivityPostResumed (android.app.Activity activity);


	public void onActivityPostSaveInstanceState (android.app.Activity activity, android.os.Bundle bundle)
	{
		n_onActivityPostSaveInstanceState (activity, bundle);
	}

	private native void n_onActivityPostSaveInstanceState (android.app.Activity activity, android.os.Bundle bundle);


	public void onActivityPostStarted (android.app.Activity activity)
	{
		n_onActivityPostStarted (activity);
	}

	private native void n_onActivityPostStarted (android.app.Activity activity);


	public void onActivityPostStopped (android.app.Activity activity)
	{
		n_onActivityPostStopped (activity);
	}

	private native void n_onActivityPostStopped (android.app.Activity activity);


	/**
	 * This takes the same arguments as onActivityCreated, but managed code sees the activity
	 * before its onCreate has run, so its views are not yet set up.
	 */
	public void onActivityPreCreated (android.app.Activity activity, android.os.Bundle bundle)
	{
		n_onActivityPreCreated (activity, bundle);
	}

	private native void n_onActivityPreCreated (android.app.Activity activity, android.os.Bundle bundle);


	public void onActivityPreDestroyed (android.app.Activity activity)
	{
		n_onActivityPreDestroyed (activity);
	}

	private native void n_onActivityPreDestroyed (android.app.Activity activity);


	public void onActivityPrePaused (android.app.Activity activity)
	{
		n_onActivityPrePaused (activity);
	}

	private native void n_onActivityPrePaused (android.app.Activity activity);


	public void onActivityPreResumed (android.app.Activity activity)
	{
		n_onActivityPreResumed (activity);
	}

	private native void n_onActivityPreResumed (android.app.Activity activity);


	public void onActivityPreSaveInstanceState (android.app.Activity activity, android.os.Bundle bundle)
	{
		n_onActivityPreSaveInstanceState (activity, bundle);
	}

	private native void n_onActivityPreSaveInstanceState (android.app.Activity activity, android.os.Bundle bundle);


	public void onActivityPreStarted (android.app.Activity activity)
	{
		n_onActivityPreStarted (activity);
	}

	private native void n_onActivityPreStarted (android.app.Activity activity);


	public void onActivityPreStopped (android.app.Activity activity)
	{
		n_onActivityPreStopped (activity);
	}

	private native void n_onActivityPreStopped (android.app.Activity activity);

	// Keeps Java objects referenced by the managed peer alive
	private java.util.ArrayList refList;
	/**
	 * Each call appends, so adding the same object twice keeps two entries; the list is emptied
	 * only by monodroidClearReferences.
	 */
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
