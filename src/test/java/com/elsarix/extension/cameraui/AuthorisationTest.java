/*
 * Checks that the status functions and requestAuthorisation follow the state of the two
 * permissions the extension is expected to ask for. Permissions are granted through the shadow
 * application, and rationales are set on the shadow package manager. request plays a whole round:
 * it starts AuthorisationActivity, answers its permission request and reads the
 * authorisation:changed event left in the recorded events.
 */
package com.elsarix.extension.cameraui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.elsarix.extension.cameraui.permissions.AuthorisationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class AuthorisationTest extends CameraUITestBase
{
	/**
	 * Order matters, since assertArrayEquals compares the requested list with this one element by
	 * element.
	 */
	private static final String[] PERMISSIONS = { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA };

	@Test
	public void statusFollowsEveryPermission()
	{
		// Nothing granted and no rationale gives not_determined; a rationale for just one
		// permission then turns it into should_explain.
		assertEquals( "not_determined", call( "authorisationStatus" ).getAsString() );

		shadowOf( activity.getPackageManager() ).setShouldShowRequestPermissionRationale( Manifest.permission.CAMERA, true );
		assertEquals( "should_explain", call( "authorisationStatus" ).getAsString() );

		// CAMERA is asked for too, since the manifest declares it.
		shadowOf( activity.getApplication() ).grantPermissions( Manifest.permission.WRITE_EXTERNAL_STORAGE );
		// One permission out of two is not enough: hasAuthorisation needs every one of them.
		assertFalse( call( "hasAuthorisation" ).getAsBool() );

		shadowOf( activity.getApplication() ).grantPermissions( Manifest.permission.CAMERA );
		assertTrue( call( "hasAuthorisation" ).getAsBool() );
		assertEquals( "authorised", call( "authorisationStatus" ).getAsString() );
	}

	@Test
	public void requestReportsTheCombinedOutcome() throws Exception
	{
		assertEquals( "authorised", request( PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED ) );
		assertEquals( "denied", request( PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED ) );

		shadowOf( activity.getPackageManager() ).setShouldShowRequestPermissionRationale( Manifest.permission.CAMERA, true );
		// These are the same results as the line above, but CAMERA now has a rationale, so its
		// denial reports should_explain instead of denied.
		assertEquals( "should_explain", request( PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED ) );
		// A refusal without a rationale outranks one with it.
		assertEquals( "denied", request( PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED ) );
		// An interrupted request delivers empty arrays: nothing was granted.
		assertEquals( "not_determined", request() );
	}

	/** Calls requestAuthorisation and answers the permission request of the activity it starts. */
	private String request( int... grantResults ) throws Exception
	{
		// requestAuthorisation answers true once it has started the activity, and the rationale
		// set earlier still holds in later rounds.
		assertTrue( call( "requestAuthorisation" ).getAsBool() );
		Intent started = shadowOf( activity ).getNextStartedActivity();
		assertEquals( AuthorisationActivity.class.getName(), started.getComponent().getClassName() );

		AuthorisationActivity authorisation = Robolectric.buildActivity( AuthorisationActivity.class, started ).setup().get();
		ShadowActivity.PermissionsRequest asked = shadowOf( authorisation ).getLastRequestedPermission();
		assertArrayEquals( PERMISSIONS, asked.requestedPermissions );

		// With no grant results the permission array is emptied as well, so both arrays have
		// length zero.
		authorisation.onRequestPermissionsResult( asked.requestCode, grantResults.length == 0 ? new String[0] : asked.requestedPermissions, grantResults );
		// Whatever the outcome, the activity is expected to finish itself once it has the answer.
		assertTrue( authorisation.isFinishing() );
		// The newest such event is read, so each round checks its own event even though earlier
		// rounds' events stay in the list.
		return lastEvent( "authorisation:changed" ).getString( "status" );
	}
}
