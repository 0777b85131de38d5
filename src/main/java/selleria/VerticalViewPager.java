/*
 * Hands the scrolling and touch handling of a ViewPager to a .NET peer. The constructors create
 * the managed object. The two scroll-capability checks and both touch hooks return whatever their
 * native counterparts decide.
 */
package selleria;

public class VerticalViewPager
	extends androidx.viewpager.widget.ViewPager
	implements
		mono.android.IGCUserPeer
{

	public VerticalViewPager (android.content.Context context)
	{
		super (context);
		// Subclasses activate their own managed peer
		if (getClass () == VerticalViewPager.class) {
			mono.android.TypeManager.Activate ("CarouselView.VerticalViewPager, CarouselView.Maui", "Android.Content.Context, Mono.Android", this, new java.lang.Object[] { context });
		}
	}


	public VerticalViewPager (android.content.Context context, android.util.AttributeSet attrs)
	{
		super (context, attrs);
		if (getClass () == VerticalViewPager.class) {
			// The colon in the signature string separates the two managed parameter types, which
			// must match the order of context and attrs in the argument array.
			mono.android.TypeManager.Activate ("CarouselView.VerticalViewPager, CarouselView.Maui", "Android.Content.Context, Mono.Android:Android.Util.IAttributeSet, Mono.Android", this, new java.lang.Object[] { context, attrs });
		}
	}


	/**
	 * A negative direction asks about scrolling left and a positive one about scrolling right. The
	 * answer comes only from managed code, not from ViewPager's own check.
	 */
	public boolean canScrollHorizontally (int direction)
	{
		return n_canScrollHorizontally (direction);
	}

	private native boolean n_canScrollHorizontally (int direction);


	public boolean canScrollVertically (int direction)
	{
		return n_canScrollVertically (direction);
	}

	private native boolean n_canScrollVertically (int direction);


	/**
	 * Returning true takes the gesture away from child views, and the rest of its events then go
	 * to onTouchEvent.
	 */
	public boolean onInterceptTouchEvent (android.view.MotionEvent event)
	{
		return n_onInterceptTouchEvent (event);
	}

	private native boolean n_onInterceptTouchEvent (android.view.MotionEvent event);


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
