/*
 * Receives Firebase Cloud Messaging callbacks and passes each one unchanged to a native method of
 * a managed .NET type that the constructor activates. handleIntent, onMessageReceived and
 * onNewToken do no work in Java, so their behaviour lives behind the n_ methods.
 */
package drarorix;

public class PNFirebaseMessagingService
	extends com.google.firebase.messaging.FirebaseMessagingService
	implements
		mono.android.IGCUserPeer
{

	public PNFirebaseMessagingService ()
	{
		super ();
		// Only an instance of exactly this class activates this managed type; a subclass skips it
		// here.
		if (getClass () == PNFirebaseMessagingService.class)
			mono.android.TypeManager.Activate ("Plugin.FirebasePushNotifications.Platforms.PNFirebaseMessagingService, Plugin.FirebasePushNotifications", "", this, new java.lang.Object[] {  });
	}


	public void handleIntent (android.content.Intent intent)
	{
		n_handleIntent (intent);
	}

	private native void n_handleIntent (android.content.Intent intent);


	public void onMessageReceived (com.google.firebase.messaging.RemoteMessage message)
	{
		n_onMessageReceived (message);
	}

	private native void n_onMessageReceived (com.google.firebase.messaging.RemoteMessage message);


	public void onNewToken (java.lang.String token)
	{
		n_onNewToken (token);
	}

	private native void n_onNewToken (java.lang.String token);

	/**
	 * Holds strong Java references to objects given to monodroidAddReference, keeping them
	 * reachable until monodroidClearReferences empties the list.
	 */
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
