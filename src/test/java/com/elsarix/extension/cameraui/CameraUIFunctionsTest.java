/*
 * Checks the plain answers of the functions, and that a refused vV2 call turns every gated
 * function negative. Each test starts from the base class's fresh activity and context, with no
 * camera app and no permissions until the test adds them.
 */
package com.elsarix.extension.cameraui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.provider.MediaStore;

import com.adobe.fre.FREObject;

import org.junit.Test;

public class CameraUIFunctionsTest extends CameraUITestBase
{
	@Test
	public void isSupportedOnlyWithACameraApp()
	{
		// No activity answers ACTION_IMAGE_CAPTURE yet; registering the image action alone is
		// enough to get true.
		assertFalse( call( "isSupported" ).getAsBool() );
		installCamera( MediaStore.ACTION_IMAGE_CAPTURE );
		assertTrue( call( "isSupported" ).getAsBool() );
	}

	@Test
	public void versionAndImplementation()
	{
		assertEquals( "2.0", call( "version" ).getAsString() );
		assertEquals( "Android", call( "implementation" ).getAsString() );
	}

	@Test
	public void deviceSettingsCannotBeOpened()
	{
		assertFalse( call( "canOpenDeviceSettings" ).getAsBool() );
		assertFalse( call( "openDeviceSettings" ).getAsBool() );
	}

	@Test
	public void refusedVerificationGatesTheFunctions() throws Exception
	{
		shadowOf( activity.getApplication() ).grantPermissions( Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA );
		installCamera( MediaStore.ACTION_IMAGE_CAPTURE );
		assertTrue( call( "hasAuthorisation" ).getAsBool() );

		// Unlike the example, which passes the activity's own package name, this call passes
		// another name and gets false. After it, even a fully granted state reads as unknown.
		assertFalse( call( "vV2", FREObject.newObject( "com.example.app" ), FREObject.newObject( 2 ) ).getAsBool() );

		assertEquals( "unknown", call( "authorisationStatus" ).getAsString() );
		assertFalse( call( "hasAuthorisation" ).getAsBool() );
		assertFalse( call( "requestAuthorisation" ).getAsBool() );
		assertFalse( call( "launch", FREObject.newObject( "image" ), options( "back", "medium", -1, true, true ) ).getAsBool() );
		assertFalse( call( "canOpenDeviceSettings" ).getAsBool() );
		assertFalse( call( "openDeviceSettings" ).getAsBool() );
		// None of the refused calls above may have started an activity.
		assertNull( shadowOf( activity ).getNextStartedActivity() );
	}
}
