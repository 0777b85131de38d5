/*
 * Extends LabelRenderer with a managed subclass. The static block registers the Java class with
 * its managed type. Each of the three constructors calls super with the same arguments and then
 * activates the managed object with a matching signature.
 */
package fendemex;

public class FIIconFontRenderer
	extends crc6477f0d89a9cfd64b1.LabelRenderer
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"";
		mono.android.Runtime.register ("Funkinform.NewsApp.Droid.Util.FIIconFontRenderer, NewsApp", FIIconFontRenderer.class, __md_methods);
	}


	public FIIconFontRenderer (android.content.Context context)
	{
		super (context);
		// Activation follows super, so the inherited part is already built when the managed object
		// is attached.
		if (getClass () == FIIconFontRenderer.class)
			mono.android.TypeManager.Activate ("Funkinform.NewsApp.Droid.Util.FIIconFontRenderer, NewsApp", "Android.Content.Context, Mono.Android", this, new java.lang.Object[] { context });
	}


	public FIIconFontRenderer (android.content.Context context, android.util.AttributeSet attrs)
	{
		super (context, attrs);
		// The parameter types in the signature string are joined by colons in the same order as
		// the argument array: Context, then IAttributeSet.
		if (getClass () == FIIconFontRenderer.class)
			mono.android.TypeManager.Activate ("Funkinform.NewsApp.Droid.Util.FIIconFontRenderer, NewsApp", "Android.Content.Context, Mono.Android:Android.Util.IAttributeSet, Mono.Android", this, new java.lang.Object[] { context, attrs });
	}


	public FIIconFontRenderer (android.content.Context context, android.util.AttributeSet attrs, int defStyleAttr)
	{
		super (context, attrs, defStyleAttr);
		// The int defStyleAttr is autoboxed to Integer for the Object array and described to the
		// managed side as System.Int32.
		if (getClass () == FIIconFontRenderer.class)
			mono.android.TypeManager.Activate ("Funkinform.NewsApp.Droid.Util.FIIconFontRenderer, NewsApp", "Android.Content.Context, Mono.Android:Android.Util.IAttributeSet, Mono.Android:System.Int32, System.Private.CoreLib", this, new java.lang.Object[] { context, attrs, defStyleAttr });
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
