/*
 * Lets a .NET peer handle touch input for a ViewPager while scroll checks stay with ViewPager
 * itself. The constructors create the managed object, and both touch hooks return the native
 * result.
 */
package seltanex;

public class HorizontalViewPager
	extends androidx.viewpager.widget.ViewPager
	implements
		mono.android.IGCUserPeer
{

	public HorizontalViewPager (android.content.Context context)
	{
		super (context);
		// Subclasses activate their own managed peer
		if (getClass () == HorizontalViewPager.class) {
			mono.android.TypeManager.Activate ("CarouselView.Droid.HorizontalViewPager, CarouselView.Maui", "Android.Content.Context, Mono.Android", this, new java.lang.Object[] { context });
		}
	}


	public HorizontalViewPager (android.content.Context context, android.util.AttributeSet attrs)
	{
		super (context, attrs);
		if (getClass () == HorizontalViewPager.class) {
			mono.android.TypeManager.Activate ("CarouselView.Droid.HorizontalViewPager, CarouselView.Maui", "Android.Content.Context, Mono.Android:Android.Util.IAttributeSet, Mono.Android", this, new java.lang.Object[] { context, attrs });
		}
	}


	/**
	 * Returning true intercepts the gesture from the pager's children, after which its remaining
	 * events arrive at onTouchEvent instead.
	 */
	public boolean onInterceptTouchEvent (android.view.MotionEvent event)
	{
		return n_onInterceptTouchEvent (event);
	}

	private native boolean n_onInterceptTouchEvent (android.view.MotionEvent event);


	/**
	 * Returning false for the first event of a gesture tells Android this view did not consume it,
	 * so the rest of that gesture is not delivered here.
	 */
	public boolean onTouchEvent (android.view.MotionEvent event)
	{
		return n_onTouchEvent (event);
	}

	private native boolean n_onTouchEvent (android.view.MotionEvent event);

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
