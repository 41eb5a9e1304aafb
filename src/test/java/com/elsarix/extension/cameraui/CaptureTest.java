/*
 * Plays the camera app for image and video captures, and checks where the extension leaves the
 * media and what its complete and cancel events carry. Each test gets a camera that answers both
 * capture actions, plus a DCIM folder on Robolectric's external storage. A test grants both
 * permissions with authorise, calls launch, takes the started intent and answers it with
 * receiveResult. Images are written by the test to the uri in EXTRA_OUTPUT, while videos are
 * written to DCIM and returned as result data, so the two kinds reach the extension by different
 * routes.
 */
package com.elsarix.extension.cameraui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.adobe.fre.FREObject;
import com.elsarix.core.ActivityStateListener;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CaptureTest extends CameraUITestBase
{
	/** A JPEG with nothing but an EXIF orientation of 6 (rotate 90°). */
	private static final byte[] JPEG = {
			(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE1, 0, 34, 'E', 'x', 'i', 'f', 0, 0,
			'M', 'M', 0, 42, 0, 0, 0, 8, 0, 1,
			1, 0x12, 0, 3, 0, 0, 0, 1, 0, 6, 0, 0,
			0, 0, 0, 0, (byte) 0xFF, (byte) 0xD9 };

	/**
	 * The public DCIM folder, set up again before each test; the test's captures are written here.
	 */
	private File _dcim;

	@Before
	public void installCameraAndStorage() throws Exception
	{
		// A device's folders stay put, but Robolectric makes new ones for each test: drop the
		// roots that the provider cached for an earlier test.
		Field roots = FileProvider.class.getDeclaredField( "sCache" );
		// sCache is private and static, so it needs setAccessible and is read with a null
		// receiver. If the library renames the field, getDeclaredField throws and every test here
		// fails in setup.
		roots.setAccessible( true );
		((Map<?, ?>) roots.get( null )).clear();

		installCamera( MediaStore.ACTION_IMAGE_CAPTURE, MediaStore.ACTION_VIDEO_CAPTURE );
		_dcim = Environment.getExternalStoragePublicDirectory( Environment.DIRECTORY_DCIM );
		// External storage is set to DCIM's parent so the public DCIM path lies under it.
		ShadowEnvironment.setExternalStorageDirectory( _dcim.getParentFile().toPath() );
		_dcim.mkdirs();
	}

	private void authorise()
	{
		// Both permissions are granted; without them, launch answers false.
		shadowOf( activity.getApplication() ).grantPermissions( Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA );
	}

	private Intent launch( String mediaType, FREObject options ) throws Exception
	{
		assertTrue( call( "launch", FREObject.newObject( mediaType ), options ).getAsBool() );
		// receiveResult needs an intent started for result to find its request code.
		return shadowOf( activity ).getNextStartedActivityForResult().intent;
	}

	@Test
	public void imageCompletesWithTheExifOrientationAndScansIt() throws Exception
	{
		authorise();
		Intent capture = launch( "image", options( "back", "medium", -1, true, true ) );

		// The extension chose this uri; the test writes to it through the content resolver, as a
		// camera app would.
		Uri output = capture.getParcelableExtra( MediaStore.EXTRA_OUTPUT );
		try (OutputStream out = activity.getContentResolver().openOutputStream( output ))
		{
			out.write( JPEG );
		}
		// No data intent comes back, so the extension must locate the image from its own uri.
		shadowOf( activity ).receiveResult( capture, Activity.RESULT_OK, null );

		JSONObject complete = lastEvent( "complete" );
		File image = new File( Uri.parse( complete.getString( "path" ) ).getPath() );
		// For images the path is a file uri under DCIM, which is why it is parsed as a Uri above
		// before its file path is taken.
		assertTrue( complete.getString( "path" ).startsWith( "file://" + _dcim.getAbsolutePath() ) );
		assertEquals( JPEG.length, image.length() );
		assertEquals( "image", complete.getString( "mediaType" ) );
		// The 90 comes from the EXIF orientation inside the written bytes.
		assertEquals( 90, complete.getInt( "orientation" ) );

		// The first broadcast sent must be a media scan request for that same file.
		Intent scan = shadowOf( activity.getApplication() ).getBroadcastIntents().get( 0 );
		assertEquals( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction() );
		assertEquals( Uri.fromFile( image ), scan.getData() );
	}

	@Test
	public void imageCancelledFromEveryFolder() throws Exception
	{
		authorise();
		// One capture is cancelled with saveFilesInCache on and one with it off; each cancel must
		// be the newest event, and neither may broadcast a scan.
		for (boolean inCache : new boolean[] { true, false })
		{
			Intent capture = launch( "image", options( "back", "medium", -1, false, inCache ) );
			shadowOf( activity ).receiveResult( capture, Activity.RESULT_CANCELED, null );
			assertTrue( events.get( events.size() - 1 ).startsWith( "cancel" ) );
		}
		assertTrue( shadowOf( activity.getApplication() ).getBroadcastIntents().isEmpty() );
	}

	@Test
	public void launchRefusedWithoutAuthorisationOrOptions() throws Exception
	{
		// Before authorise, launch answers false even with complete options.
		assertFalse( call( "launch", FREObject.newObject( "image" ), options( "back", "medium", -1, true, true ) ).getAsBool() );

		authorise();
		FREObject partial = FREObject.newObject( "Object", null );
		partial.setProperty( "device", FREObject.newObject( "back" ) );
		// With only device set, the call returns null rather than false, and nothing is started.
		assertNull( call( "launch", FREObject.newObject( "image" ), partial ) );
		assertNull( shadowOf( activity ).getNextStartedActivity() );
	}

	@Test
	public void videoMovesIntoTheCacheOrTheNoMediaFolder() throws Exception
	{
		authorise();
		Intent capture = launch( "video", options( "front", "low", 30, false, true ) );
		// For example, low gives EXTRA_VIDEO_QUALITY 0, the limit of 30 passes through unchanged,
		// and front sets the facing extra to 1.
		assertEquals( 0, capture.getIntExtra( MediaStore.EXTRA_VIDEO_QUALITY, -1 ) );
		assertEquals( 30, capture.getIntExtra( MediaStore.EXTRA_DURATION_LIMIT, -1 ) );
		assertEquals( 1, capture.getIntExtra( "android.intent.extras.CAMERA_FACING", -1 ) );
		// With saveFilesInCache on and saveToCameraRoll off, the video ends up in the cache folder
		// under its recorded name.
		assertEquals( new File( activity.getCacheDir(), "VID_1.mp4" ).getAbsolutePath(), recordVideo( capture, "VID_1.mp4" ) );

		// A duration of -1 leaves the limit out, and back leaves the facing extra out.
		capture = launch( "video", options( "back", "medium", -1, false, false ) );
		assertFalse( capture.hasExtra( MediaStore.EXTRA_DURATION_LIMIT ) );
		assertFalse( capture.hasExtra( "android.intent.extras.CAMERA_FACING" ) );
		// With both flags off, the video goes to .elsarix_nomedia under the files folder, which
		// gets a .nomedia file so the media scanner skips it.
		File noMedia = new File( activity.getFilesDir(), ".elsarix_nomedia" );
		assertEquals( new File( noMedia, "VID_2.mp4" ).getAbsolutePath(), recordVideo( capture, "VID_2.mp4" ) );
		assertTrue( new File( noMedia, ".nomedia" ).exists() );
	}

	@Test
	public void videoStaysWhereRecordedWhenTheMoveFails() throws Exception
	{
		authorise();
		File recorded = new File( _dcim, "VID.mp4" );
		for (File folder : new File[] { activity.getCacheDir(), new File( activity.getFilesDir(), ".elsarix_nomedia" ) })
		{
			// The last argument is saveFilesInCache, true only in the cache folder's pass, so each
			// pass aims the copy at the folder that holds the link.
			Intent capture = launch( "video", options( "back", "medium", -1, false, folder.equals( activity.getCacheDir() ) ) );
			// The device is full: every write of the copy fails.
			folder.mkdirs();
			// The link takes the recorded file's name, where the copy is expected to land; this
			// needs a host with /dev/full and symbolic links.
			Files.createSymbolicLink( new File( folder, recorded.getName() ).toPath(), Paths.get( "/dev/full" ) );
			try (OutputStream out = new FileOutputStream( recorded ))
			{
				out.write( JPEG );
			}
			shadowOf( activity ).receiveResult( capture, Activity.RESULT_OK, new Intent().setData( Uri.fromFile( recorded ) ) );

			// The failed copy leaves the original whole, and the event reports an empty path
			// instead of a location.
			assertEquals( JPEG.length, recorded.length() );
			assertEquals( "", lastEvent( "complete" ).getString( "path" ) );
		}
	}

	/** Plays the camera: records a video file and returns its uri; answers where the extension put it. */
	private String recordVideo( Intent capture, String name ) throws Exception
	{
		// The destination keeps this name, which the callers' expected paths rely on.
		File recorded = new File( _dcim, name );
		try (OutputStream out = new FileOutputStream( recorded ))
		{
			out.write( JPEG );
		}
		shadowOf( activity ).receiveResult( capture, Activity.RESULT_OK, new Intent().setData( Uri.fromFile( recorded ) ) );

		JSONObject complete = lastEvent( "complete" );
		assertEquals( "video", complete.getString( "mediaType" ) );
		// The recorded file is gone, and a file of the same length sits at the reported path, so
		// the video was moved.
		assertFalse( recorded.exists() );
		// For videos the path is a plain file path, not a file uri as it is for images.
		assertEquals( JPEG.length, new File( complete.getString( "path" ) ).length() );
		return complete.getString( "path" );
	}

	@Test
	public void listenersHearTheActivityUntilDisposed()
	{
		// The cast is needed because FREContext has no method for adding state listeners.
		final List<String> heard = new ArrayList<String>();
		((CameraUIContext) context).addStateListener( new ActivityStateListener()
		{
			@Override public void onPause() { heard.add( "pause" ); }
			@Override public void onResume() { heard.add( "resume" ); }
			@Override public void onActivityResult( int requestCode, int resultCode, Intent data ) { heard.add( "result " + requestCode ); }
		} );

		// Pausing and resuming the controller runs those lifecycle steps, which reach the listener
		// through the activity wrapper.
		air.pause().resume();
		Intent request = new Intent( "com.example.PICK" );
		// Any start for result reaches the listener, not just launches; request code 7 comes back
		// unchanged.
		activity.startActivityForResult( request, 7 );
		shadowOf( activity ).receiveResult( request, Activity.RESULT_OK, null );
		assertEquals( List.of( "pause", "resume", "result 7" ), heard );

		// After dispose, neither the result for request 8 nor another pause reaches the listener,
		// so the list keeps its three entries.
		context.dispose();
		activity.startActivityForResult( request, 8 );
		shadowOf( activity ).receiveResult( request, Activity.RESULT_OK, null );
		air.pause();
		assertEquals( 3, heard.size() );
	}
}
