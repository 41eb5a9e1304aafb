/*
 * Runs the camera extension through one scripted session under Robolectric and prints its answers
 * without asserting anything. It first sets up external storage and a camera app in the package
 * manager, then the AIR activity, and only then the context. The activity must exist first because
 * the context reaches it through the shared activity wrapper. Each launch's started intent is
 * taken and answered with receiveResult before the next launch. vV2 comes late so that the answers
 * printed after it can be set against the earlier ones.
 */
package com.elsarix.extension.cameraui.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.adobe.air.AIRAppActivity;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.elsarix.extension.cameraui.CameraUIExtension;
import com.elsarix.extension.cameraui.permissions.AuthorisationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Plays the AIR runtime, the user and the device's camera app under Robolectric, and prints what
 * the extension's functions return and the status events that it dispatches.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraUIExample
{
	/** A JPEG with nothing but an EXIF orientation of 6 (rotate 90°). */
	private static final byte[] JPEG = {
			(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE1, 0, 34, 'E', 'x', 'i', 'f', 0, 0,
			'M', 'M', 0, 42, 0, 0, 0, 8, 0, 1,
			1, 0x12, 0, 3, 0, 0, 0, 1, 0, 6, 0, 0,
			0, 0, 0, 0, (byte) 0xFF, (byte) 0xD9 };

	/**
	 * Set in run and read by print, so print only works once run has created the context.
	 */
	private Activity _activity;
	private FREContext _context;

	@Test
	public void run() throws Exception
	{
		// The device: external storage with its DCIM folder, and a camera app.
		File dcim = Environment.getExternalStoragePublicDirectory( Environment.DIRECTORY_DCIM );
		// External storage is pointed at DCIM's parent so the public DCIM path lies inside it;
		// mkdirs then creates the folder the video is later written to.
		ShadowEnvironment.setExternalStorageDirectory( dcim.getParentFile().toPath() );
		dcim.mkdirs();

		// The AIR runtime: the app's activity, then the extension's context.
		_activity = Robolectric.buildActivity( AIRAppActivity.class ).setup().get();
		// This camera activity is only registered and never runs; the session reads the intents
		// sent to it and answers them itself.
		ComponentName camera = new ComponentName( "com.example.camera", "com.example.camera.CaptureActivity" );
		PackageManager pm = _activity.getPackageManager();
		shadowOf( pm ).addActivityIfNotPresent( camera );
		// Each capture action gets a filter with CATEGORY_DEFAULT, which implicit intents need to
		// resolve to an activity, so both image and video capture intents find this camera.
		for (String action : new String[] { MediaStore.ACTION_IMAGE_CAPTURE, MediaStore.ACTION_VIDEO_CAPTURE })
		{
			IntentFilter filter = new IntentFilter( action );
			filter.addCategory( Intent.CATEGORY_DEFAULT );
			shadowOf( pm ).addIntentFilterForActivity( camera, filter );
		}

		// createContext ignores the type string and returns a new CameraUIContext.
		_context = new CameraUIExtension().createContext( "" );
		// The listener is called during the dispatching call, so each event line prints just after
		// the call that caused it.
		_context.setStatusEventListener( (code, level) -> System.out.println( "  event " + code + " " + level ) );

		// These first answers are taken before any permission is granted.
		print( "isSupported" );
		print( "version" );
		print( "implementation" );
		print( "authorisationStatus" );
		print( "hasAuthorisation" );
		print( "canOpenDeviceSettings" );
		print( "openDeviceSettings" );

		// The user grants what the AuthorisationActivity asks for.
		print( "requestAuthorisation" );
		// requestAuthorisation only starts AuthorisationActivity from the app activity, so the
		// session builds that activity from the started intent; its setup is what issues the
		// permission request read below.
		AuthorisationActivity dialog = Robolectric.buildActivity( AuthorisationActivity.class,
				shadowOf( _activity ).getNextStartedActivity() ).setup().get();
		ShadowActivity.PermissionsRequest asked = shadowOf( dialog ).getLastRequestedPermission();
		// The grant is recorded in the shadow application before the callback, since that is what
		// later checkSelfPermission calls read.
		shadowOf( _activity.getApplication() ).grantPermissions( asked.requestedPermissions );
		// Two grant results, one for each of the two permissions the tests expect to be asked for.
		dialog.onRequestPermissionsResult( asked.requestCode, asked.requestedPermissions,
				new int[] { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED } );
		print( "authorisationStatus" );

		// The camera writes a photo to the uri it was given.
		print( "launch", FREObject.newObject( "image" ), options( "back", true, true ) );
		// Only a start for result can be answered with receiveResult; if launch started nothing,
		// this gives null and .intent throws.
		Intent capture = shadowOf( _activity ).getNextStartedActivityForResult().intent;
		// The image is written through the content resolver to the uri the extension put in
		// EXTRA_OUTPUT, as a camera app would do.
		try (OutputStream out = _activity.getContentResolver().openOutputStream( capture.getParcelableExtra( MediaStore.EXTRA_OUTPUT ) ))
		{
			out.write( JPEG );
		}
		// No data intent comes back, so the extension has to find the picture by the uri it chose.
		shadowOf( _activity ).receiveResult( capture, Activity.RESULT_OK, null );

		// The camera records a video and hands back its file.
		print( "launch", FREObject.newObject( "video" ), options( "front", false, true ) );
		// For a video the session writes the file into DCIM itself and hands its file uri back as
		// the result data.
		capture = shadowOf( _activity ).getNextStartedActivityForResult().intent;
		File video = new File( dcim, "VID_0001.mp4" );
		try (OutputStream out = new FileOutputStream( video ))
		{
			// The JPEG bytes are simply reused as file content; they are not a real video.
			out.write( JPEG );
		}
		shadowOf( _activity ).receiveResult( capture, Activity.RESULT_OK, new Intent().setData( Uri.fromFile( video ) ) );

		// The app's licence verification, and what the functions answer after it.
		print( "vV2", FREObject.newObject( _activity.getPackageName() ), FREObject.newObject( 2 ) );
		// Asked again after vV2; CameraUIFunctionsTest expects these answers to turn negative when
		// vV2 answers false.
		print( "authorisationStatus" );
		print( "hasAuthorisation" );
		print( "launch", FREObject.newObject( "image" ), options( "back", true, true ) );

		// After dispose, CaptureTest expects activity results and lifecycle steps to reach no
		// listener.
		_context.dispose();
	}

	/**
	 * Looks the function up by name, so a name missing from the map throws a NullPointerException.
	 * Non-string results make getAsString throw IllegalStateException and are printed as booleans
	 * instead.
	 */
	private void print( String name, FREObject... args )
	{
		FREObject result = _context.getFunctions().get( name ).call( _context, args );
		String value;
		try
		{
			value = result.getAsString();
		}
		catch (IllegalStateException notAString)
		{
			value = String.valueOf( result.getAsBool() );
		}
		System.out.println( name + " -> " + value );
	}

	/**
	 * videoQuality is fixed at medium and videoMaximumDuration at -1; CaptureTest shows that -1
	 * leaves the duration limit off the capture intent.
	 */
	private FREObject options( String device, boolean saveToCameraRoll, boolean saveFilesInCache ) throws Exception
	{
		FREObject options = FREObject.newObject( "Object", null );
		options.setProperty( "device", FREObject.newObject( device ) );
		options.setProperty( "videoQuality", FREObject.newObject( "medium" ) );
		options.setProperty( "videoMaximumDuration", FREObject.newObject( -1 ) );
		options.setProperty( "saveToCameraRoll", FREObject.newObject( saveToCameraRoll ) );
		options.setProperty( "saveFilesInCache", FREObject.newObject( saveFilesInCache ) );
		return options;
	}
}
