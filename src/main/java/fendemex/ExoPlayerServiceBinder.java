/*
 * Provides an android.os.Binder whose managed counterpart is registered when the class loads and
 * activated for each instance, either with no arguments or with an ExoPlayerService.
 */
package fendemex;

public class ExoPlayerServiceBinder
	extends android.os.Binder
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		// The method list is empty because this class declares no native callbacks; registration
		// still maps the Java class to its managed type.
		__md_methods = 
			"";
		mono.android.Runtime.register ("Funkinform.NewsApp.Droid.Util.ExoPlayerServiceBinder, NewsApp", ExoPlayerServiceBinder.class, __md_methods);
	}


	public ExoPlayerServiceBinder ()
	{
		super ();
		if (getClass () == ExoPlayerServiceBinder.class)
			mono.android.TypeManager.Activate ("Funkinform.NewsApp.Droid.Util.ExoPlayerServiceBinder, NewsApp", "", this, new java.lang.Object[] {  });
	}


	public ExoPlayerServiceBinder (funkinform.newsapp.droid.util.ExoPlayerService service)
	{
		super ();
		// The signature string names the managed type of the single service argument, matching the
		// one-element argument array.
		if (getClass () == ExoPlayerServiceBinder.class)
			mono.android.TypeManager.Activate ("Funkinform.NewsApp.Droid.Util.ExoPlayerServiceBinder, NewsApp", "Funkinform.NewsApp.Droid.Util.ExoPlayerService, NewsApp", this, new java.lang.Object[] { service });
	}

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
