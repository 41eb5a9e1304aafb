/*
 * Acts as the native-extension context for the camera UI: it registers the functions ActionScript
 * can call, creates one CameraUIController on first use, and relays Android activity results and
 * lifecycle changes to a list of listeners. The constructor registers this object with the AIR
 * activity wrapper for both kinds of callback, and dispose removes both registrations before
 * dropping the controller and the list. The controller reaches the ActionScript side through
 * dispatchEvent, which sends status events asynchronously.
 */
package com.elsarix.extension.cameraui;

import android.content.Intent;
import android.content.res.Configuration;

import com.adobe.air.ActivityResultCallback;
import com.adobe.air.AndroidActivityWrapper;
import com.adobe.air.StateChangeCallback;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.elsarix.core.ActivityStateListener;
import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.cameraui.controller.CameraUIController;
import com.elsarix.extension.cameraui.functions.CanOpenDeviceSettingsFunction;
import com.elsarix.extension.cameraui.functions.ImplementationFunction;
import com.elsarix.extension.cameraui.functions.IsSupportedFunction;
import com.elsarix.extension.cameraui.functions.LaunchFunction;
import com.elsarix.extension.cameraui.functions.OpenDeviceSettingsFunction;
import com.elsarix.extension.cameraui.functions.VDKFunction;
import com.elsarix.extension.cameraui.functions.VersionFunction;
import com.elsarix.extension.cameraui.functions.authorisation.AuthorisationStatusFunction;
import com.elsarix.extension.cameraui.functions.authorisation.HasAuthorisationFunction;
import com.elsarix.extension.cameraui.functions.authorisation.RequestAuthorisationFunction;
import com.elsarix.extension.cameraui.util.FREUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CameraUIContext extends FREContext
		implements ActivityResultCallback, StateChangeCallback, IExtensionContext
{
	public static final String	TAG				= CameraUIContext.class.getSimpleName();
	
	public static final String	VERSION			= "2.0";
	public static final String	IMPLEMENTATION	= "Android";
	
	
	public boolean							v			= true;
	
	private	CameraUIController		_controller		= null;
	
	private AndroidActivityWrapper		_aaw;
	/**
	 * Listeners are called in the order they were added; the list allows duplicates, so a listener
	 * added twice receives each callback twice.
	 */
	private ArrayList<ActivityStateListener>	_stateListeners;
	

	//
	// EXTENSION METHODS
	//


	@Override
	public void dispose()
	{
		FREUtils.log(TAG, "dispose()");
		
		// Unregisters first so no activity callback reaches the controller or the list while they
		// are torn down; after dispose the list is null, so controller() and addStateListener must
		// not be called again.
		if (_aaw != null)
		{
			_aaw.removeActivityResultListener( this );
			_aaw.removeActivityStateChangeListner( this );
			
			_aaw = null;
		}

		if (_controller != null)
		{
			_controller.dispose();
			_controller = null;
		}

		if (_stateListeners != null)
		{
			_stateListeners.clear();
			_stateListeners = null;
		}
	}


	public CameraUIContext()
	{
		super();

		_aaw = AndroidActivityWrapper.GetAndroidActivityWrapper();
		_aaw.addActivityResultListener( this );
		_aaw.addActivityStateChangeListner( this );
		
		_stateListeners  = new ArrayList<ActivityStateListener>();
	}


	@Override
	public Map<String, FREFunction> getFunctions()
	{
		// Each key is the name the ActionScript side calls; a new function object is made for
		// every entry each time this runs.
		Map<String, FREFunction> functions = new HashMap<String, FREFunction>();
		
		functions.put( "isSupported",				new IsSupportedFunction() );
		functions.put( "version",					new VersionFunction() );
		functions.put( "implementation",			new ImplementationFunction() );
		functions.put( "vV2",						new VDKFunction() );
		
		functions.put( "authorisationStatus",		new AuthorisationStatusFunction() );
		functions.put( "hasAuthorisation", 			new HasAuthorisationFunction() );
		functions.put( "requestAuthorisation",		new RequestAuthorisationFunction() );
		functions.put( "canOpenDeviceSettings",		new CanOpenDeviceSettingsFunction() );
		functions.put( "openDeviceSettings",		new OpenDeviceSettingsFunction() );
		
		functions.put( "launch",					new LaunchFunction() );

		return functions;
	}
	
	
	public CameraUIController controller()
	{
		// The controller is created on the first call and added to the listener list at that
		// moment, so activity results reach it only after some function has asked for it; later
		// calls return the same instance.
		if (_controller == null)
		{
			_controller = new CameraUIController( this );
			_stateListeners.add( _controller );
		}
		return _controller;
	}

	
	public void addStateListener( ActivityStateListener listener )
	{
		_stateListeners.add( listener );
	}
	

	
	
	//
	// ACTIVITY RESULT CALLBACK
	//
	
	@Override
	public void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		FREUtils.log( TAG,"onActivityResult: %d", _stateListeners.size() );
		// Every listener gets every result, whatever its request code, and each one filters by its
		// own codes; a Throwable from one listener ends the loop, so listeners after it miss that
		// result.
		try
		{
			for (ActivityStateListener stateListener : _stateListeners)
				stateListener.onActivityResult( requestCode, resultCode, data );
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
	}
	
	
	@Override
	public void onConfigurationChanged( Configuration newConfig )
	{
		
	}


	@Override
	public void onActivityStateChanged( AndroidActivityWrapper.ActivityState state )
	{
		// Each state maps to the matching listener method, e.g. PAUSED calls onPause on every
		// listener in turn; states not listed are ignored, and nothing here catches a listener's
		// exception.
		for (ActivityStateListener stateListener : _stateListeners)
		{
			switch (state)
			{
				case STARTED:
					stateListener.onStart();
					break;
					
				case STOPPED:
					stateListener.onStop();
					break;
					
				case PAUSED:
					stateListener.onPause();
					break;
					
				case RESTARTED:
					stateListener.onRestart();
					break;
					
				case DESTROYED:
					stateListener.onDestroy();
					break;
					
				case RESUMED:
					stateListener.onResume();
					break;				
			}
		}
	}


	@Override
	public void dispatchEvent( String code, String level )
	{
		// The controller uses this to send COMPLETE and CANCEL events, with the payload passed as
		// the level string.
		dispatchStatusEventAsync( code, level );
	}
	

}
