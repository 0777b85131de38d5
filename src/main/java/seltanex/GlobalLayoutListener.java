/*
 * Relays the view tree's global layout notification to a .NET peer. The constructor creates the
 * managed object, and onGlobalLayout forwards each call to a native method.
 */
package seltanex;

public class GlobalLayoutListener
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		android.view.ViewTreeObserver.OnGlobalLayoutListener
{

	public GlobalLayoutListener ()
	{
		super ();
		// Subclasses activate their own managed peer
		if (getClass () == GlobalLayoutListener.class) {
			mono.android.TypeManager.Activate ("CarouselView.Droid.GlobalLayoutListener, CarouselView.Maui", "", this, new java.lang.Object[] {  });
		}
	}


	/**
	 * ViewTreeObserver invokes this after layout passes for as long as the listener is registered,
	 * so it may run many times.
	 */
	public void onGlobalLayout ()
	{
		n_onGlobalLayout ();
	}

	private native void n_onGlobalLayout ();

	// Keeps Java objects referenced by the managed peer alive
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
