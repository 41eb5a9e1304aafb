/*
 * Gives each test a fresh AIR activity and extension context, and records every status event as
 * one "code level" string. The activity is set up before the context is made, because the context
 * finds the activity through the shared activity wrapper, which the activity fills in onCreate.
 * Tests call functions by name with call, build launch options with options, register a camera
 * with installCamera and read event data back with lastEvent. stopApp disposes the context after
 * each test.
 */
package com.elsarix.extension.cameraui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.adobe.air.AIRAppActivity;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays the AIR runtime: starts the AIR app's activity, gets the context from the extension and
 * records the status events that it dispatches.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class CameraUITestBase
{
	/**
	 * Kept so tests can drive later lifecycle steps such as pause and resume.
	 */
	protected ActivityController<AIRAppActivity> air;
	protected Activity activity;
	protected FREContext context;
	/**
	 * Events from all calls in a test pile up here; nothing clears them between calls.
	 */
	protected final List<String> events = new ArrayList<String>();

	@Before
	public void startApp()
	{
		air = Robolectric.buildActivity( AIRAppActivity.class ).setup();
		activity = air.get();
		context = new CameraUIExtension().createContext( "" );
		// The listener runs during the dispatching call, so an event is already listed when call
		// or receiveResult returns.
		context.setStatusEventListener( (code, level) -> events.add( code + " " + level ) );
	}

	@After
	public void stopApp()
	{
		context.dispose();
	}

	protected FREObject call( String name, FREObject... args )
	{
		// A name missing from the function map throws a NullPointerException rather than failing
		// an assertion.
		return context.getFunctions().get( name ).call( context, args );
	}

	protected FREObject options( String device, String videoQuality, int videoMaximumDuration,
								 boolean saveToCameraRoll, boolean saveFilesInCache ) throws Exception
	{
		FREObject options = FREObject.newObject( "Object", null );
		options.setProperty( "device", FREObject.newObject( device ) );
		options.setProperty( "videoQuality", FREObject.newObject( videoQuality ) );
		options.setProperty( "videoMaximumDuration", FREObject.newObject( videoMaximumDuration ) );
		options.setProperty( "saveToCameraRoll", FREObject.newObject( saveToCameraRoll ) );
		options.setProperty( "saveFilesInCache", FREObject.newObject( saveFilesInCache ) );
		return options;
	}

	/** Registers a camera app that answers the given capture actions, as a device has one. */
	protected void installCamera( String... actions )
	{
		// addActivityIfNotPresent registers the component only once, so a second call only adds
		// filters for more actions.
		ComponentName camera = new ComponentName( "com.example.camera", "com.example.camera.CaptureActivity" );
		shadowOf( activity.getPackageManager() ).addActivityIfNotPresent( camera );
		for (String action : actions)
		{
			IntentFilter filter = new IntentFilter( action );
			// CATEGORY_DEFAULT is needed for implicit capture intents to resolve to this activity.
			filter.addCategory( Intent.CATEGORY_DEFAULT );
			shadowOf( activity.getPackageManager() ).addIntentFilterForActivity( camera, filter );
		}
	}

	/** The level of the last status event with the given code, as JSON. */
	protected JSONObject lastEvent( String code ) throws Exception
	{
		// Searches from the newest event back and matches the code plus a space, so a code cannot
		// match a longer code that shares its start. For example, "complete {"path":"x"}" gives
		// the JSON {"path":"x"}. If no event has the code, an AssertionError lists every recorded
		// event.
		for (int i = events.size() - 1; i >= 0; i--)
		{
			if (events.get( i ).startsWith( code + " " ))
				return new JSONObject( events.get( i ).substring( code.length() + 1 ) );
		}
		throw new AssertionError( "no " + code + " event in " + events );
	}
}
