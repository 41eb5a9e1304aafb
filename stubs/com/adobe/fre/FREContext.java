// Stand-in for the AIR runtime's extension context (the runtime is not to be had here).
package com.adobe.fre;

import android.app.Activity;

import com.adobe.air.AndroidActivityWrapper;

import java.util.Map;

/**
 * The runtime's side of a context: the AIR app's activity and the status events that go back to
 * the app. Here the events go to whoever plays the app, at once, on the calling thread.
 */
public abstract class FREContext
{
	public interface StatusEventListener
	{
		void onStatusEvent( String code, String level );
	}

	private StatusEventListener _statusEventListener;

	public abstract Map<String, FREFunction> getFunctions();

	public abstract void dispose();

	public Activity getActivity()
	{
		return AndroidActivityWrapper.GetAndroidActivityWrapper().getActivity();
	}

	public void setStatusEventListener( StatusEventListener listener )
	{
		_statusEventListener = listener;
	}

	public void dispatchStatusEventAsync( String code, String level )
	{
		if (_statusEventListener != null)
			_statusEventListener.onStatusEvent( code, level );
	}
}
