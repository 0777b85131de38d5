/*
 * Backs an Android activity with a .NET peer. The constructors create the managed object through
 * TypeManager.Activate, and onCreate, onNewIntent and onBackPressed each pass their arguments to a
 * native method that runs the managed override.
 */
package daltatix;

public class MainActivity
	extends crc6488302ad6e9e4df1a.MauiAppCompatActivity
	implements
		mono.android.IGCUserPeer
{

	public MainActivity ()
	{
		super ();
		// Subclasses activate their own managed peer
		if (getClass () == MainActivity.class) {
			mono.android.TypeManager.Activate ("Funkinform.NewsApp.MainActivity, NewsApp", "", this, new java.lang.Object[] {  });
		}
	}

	public MainActivity (int contentLayoutId)
	{
		super (contentLayoutId);
		if (getClass () == MainActivity.class) {
			// The signature string names the single managed parameter type, and the argument array
			// must hold the values in that same order.
			mono.android.TypeManager.Activate ("Funkinform.NewsApp.MainActivity, NewsApp", "System.Int32, System.Private.CoreLib", this, new java.lang.Object[] { contentLayoutId });
		}
	}


	public void onCreate (android.os.Bundle savedInstanceState)
	{
		n_onCreate (savedInstanceState);
	}

	private native void n_onCreate (android.os.Bundle savedInstanceState);


	public void onNewIntent (android.content.Intent intent)
	{
		n_onNewIntent (intent);
	}

	private native void n_onNewIntent (android.content.Intent intent);


	public void onBackPressed ()
	{
		n_onBackPressed ();
	}

	private native void n_onBackPressed ();

	// Keeps Java objects referenced by the managed peer alive
	private java.util.ArrayList refList;
	/**
	 * The list is created on first use, so a peer that never adds a reference holds no list at
	 * all.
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
