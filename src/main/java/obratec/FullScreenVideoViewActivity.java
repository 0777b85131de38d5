/*
 * Provides an AppCompatActivity whose lifecycle callbacks (create, start, resume, pause, stop) and
 * back press each go straight to native methods on the managed peer that the constructors
 * activate.
 */
package obratec;

public class FullScreenVideoViewActivity
	extends androidx.appcompat.app.AppCompatActivity
	implements
		mono.android.IGCUserPeer
{

	public FullScreenVideoViewActivity ()
	{
		super ();
		if (getClass () == FullScreenVideoViewActivity.class)
			mono.android.TypeManager.Activate ("Funkinform.NewsApp.Droid.FullScreenVideoViewActivity, NewsApp", "", this, new java.lang.Object[] {  });
	}


	public FullScreenVideoViewActivity (int contentLayoutId)
	{
		super (contentLayoutId);
		// The layout id goes to AppCompatActivity, which can inflate it as the content view, and
		// also to the managed constructor as System.Int32.
		if (getClass () == FullScreenVideoViewActivity.class)
			mono.android.TypeManager.Activate ("Funkinform.NewsApp.Droid.FullScreenVideoViewActivity, NewsApp", "System.Int32, System.Private.CoreLib", this, new java.lang.Object[] { contentLayoutId });
	}


	public void onCreate (android.os.Bundle savedInstanceState)
	{
		// savedInstanceState is null on a first launch and holds saved state when the activity is
		// recreated; the native method receives it unchanged.
		n_onCreate (savedInstanceState);
	}

	private native void n_onCreate (android.os.Bundle savedInstanceState);


	public void onStart ()
	{
		n_onStart ();
	}

	private native void n_onStart ();


	public void onPause ()
	{
		n_onPause ();
	}

	private native void n_onPause ();


	public void onResume ()
	{
		n_onResume ();
	}

	private native void n_onResume ();


	public void onStop ()
	{
		n_onStop ();
	}

	private native void n_onStop ();


	public void onBackPressed ()
	{
		n_onBackPressed ();
	}

	private native void n_onBackPressed ();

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
