/*
 * Relays ExoPlayer player events to managed code. Every public callback here passes its arguments
 * straight to a private native method of the same name with an n_ prefix and adds nothing of its
 * own. The managed object behind those methods is created by the constructor through
 * TypeManager.Activate, so the callbacks depend on that activation having run. refList lets
 * objects be kept reachable for as long as this listener lives.
 */
package fendemex;

public class ExoPlayerEventListener
	implements
		mono.android.IGCUserPeer,
		com.google.android.exoplayer2.Player.EventListener
{

	public ExoPlayerEventListener ()
	{
		super ();
		// The exact-class check keeps a subclass from activating this managed type in addition to
		// its own.
		if (getClass () == ExoPlayerEventListener.class)
			mono.android.TypeManager.Activate ("Funkinform.NewsApp.Droid.Util.ExoPlayerEventListener, NewsApp", "", this, new java.lang.Object[] {  });
	}


	public void onIsPlayingChanged (boolean isPlaying)
	{
		n_onIsPlayingChanged (isPlaying);
	}

	private native void n_onIsPlayingChanged (boolean isPlaying);


	public void onLoadingChanged (boolean isLoading)
	{
		n_onLoadingChanged (isLoading);
	}

	private native void n_onLoadingChanged (boolean isLoading);


	public void onPlaybackParametersChanged (com.google.android.exoplayer2.PlaybackParameters parameters)
	{
		n_onPlaybackParametersChanged (parameters);
	}

	private native void n_onPlaybackParametersChanged (com.google.android.exoplayer2.PlaybackParameters parameters);


	public void onPlaybackSuppressionReasonChanged (int reason)
	{
		n_onPlaybackSuppressionReasonChanged (reason);
	}

	private native void n_onPlaybackSuppressionReasonChanged (int reason);


	/**
	 * The error object is handed over as is, and nothing in Java catches or logs it, so any
	 * handling happens in the native method.
	 */
	public void onPlayerError (com.google.android.exoplayer2.ExoPlaybackException error)
	{
		n_onPlayerError (error);
	}

	private native void n_onPlayerError (com.google.android.exoplayer2.ExoPlaybackException error);


	/**
	 * Both arguments pass through unchanged; Java does not inspect the int playbackState code
	 * here.
	 */
	public void onPlayerStateChanged (boolean playWhenReady, int playbackState)
	{
		n_onPlayerStateChanged (playWhenReady, playbackState);
	}

	private native void n_onPlayerStateChanged (boolean playWhenReady, int playbackState);


	public void onPositionDiscontinuity (int reason)
	{
		n_onPositionDiscontinuity (reason);
	}

	private native void n_onPositionDiscontinuity (int reason);


	public void onRepeatModeChanged (int repeatMode)
	{
		n_onRepeatModeChanged (repeatMode);
	}

	private native void n_onRepeatModeChanged (int repeatMode);


	public void onSeekProcessed ()
	{
		n_onSeekProcessed ();
	}

	private native void n_onSeekProcessed ();


	public void onShuffleModeEnabledChanged (boolean shuffleModeEnabled)
	{
		n_onShuffleModeEnabledChanged (shuffleModeEnabled);
	}

	private native void n_onShuffleModeEnabledChanged (boolean shuffleModeEnabled);


	public void onTimelineChanged (com.google.android.exoplayer2.Timeline timeline, int reason)
	{
		n_onTimelineChanged (timeline, reason);
	}

	private native void n_onTimelineChanged (com.google.android.exoplayer2.Timeline timeline, int reason);


	public void onTracksChanged (com.google.android.exoplayer2.source.TrackGroupArray trackGroups, com.google.android.exoplayer2.trackselection.TrackSelectionArray trackSelections)
	{
		n_onTracksChanged (trackGroups, trackSelections);
	}

	private native void n_onTracksChanged (com.google.android.exoplayer2.source.TrackGroupArray trackGroups, com.google.android.exoplayer2.trackselection.TrackSelectionArray trackSelections);

	private java.util.ArrayList refList;
	/**
	 * The list is created lazily on the first added reference, so a listener that never holds
	 * anything allocates no list.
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
