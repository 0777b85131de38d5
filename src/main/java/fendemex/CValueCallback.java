/*
 * Implements Android's ValueCallback by forwarding each received value to a native method on an
 * activated managed type, and keeps a list that holds objects reachable until it is cleared.
 */
package fendemex;

public class CValueCallback
	implements
		mono.android.IGCUserPeer,
		android.webkit.ValueCallback
{

	public CValueCallback ()
	{
		super ();
		// Runs only for exactly this class, so subclasses are left to activate their own type.
		if (getClass () == CValueCallback.class)
			mono.android.TypeManager.Activate ("Funkinform.NewsApp.Droid.Util.CValueCallback, NewsApp", "", this, new java.lang.Object[] {  });
	}


	public void onReceiveValue (java.lang.Object value)
	{
		n_onReceiveValue (value);
	}

	private native void n_onReceiveValue (java.lang.Object value);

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
