/*
 * Receives Android service-binding callbacks and forwards each one to a native method on the
 * managed peer that the constructor activates. Android calls onServiceConnected with the service's
 * binder, and calls onServiceDisconnected, onBindingDied or onNullBinding when the link is lost,
 * dies or yields no binder. Java adds no logic to any of these callbacks.
 */
package fendemex;

public class ExoPlayerServiceConnection
	implements
		mono.android.IGCUserPeer,
		android.content.ServiceConnection
{

	public ExoPlayerServiceConnection ()
	{
		super ();
		if (getClass () == ExoPlayerServiceConnection.class)
			mono.android.TypeManager.Activate ("Funkinform.NewsApp.Droid.Util.ExoPlayerServiceConnection, NewsApp", "", this, new java.lang.Object[] {  });
	}


	public void onServiceConnected (android.content.ComponentName name, android.os.IBinder binder)
	{
		// The IBinder is passed through without a cast; any conversion to a concrete binder type
		// happens in the native method.
		n_onServiceConnected (name, binder);
	}

	private native void n_onServiceConnected (android.content.ComponentName name, android.os.IBinder binder);


	public void onServiceDisconnected (android.content.ComponentName name)
	{
		n_onServiceDisconnected (name);
	}

	private native void n_onServiceDisconnected (android.content.ComponentName name);


	public void onBindingDied (android.content.ComponentName name)
	{
		n_onBindingDied (name);
	}

	private native void n_onBindingDied (android.content.ComponentName name);


	public void onNullBinding (android.content.ComponentName name)
	{
		n_onNullBinding (name);
	}

	private native void n_onNullBinding (android.content.ComponentName name);

	private java.util.ArrayList refList;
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
