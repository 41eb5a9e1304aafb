package com.elsarix.extension.cameraui.permissions;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import com.elsarix.core.utils.FREUtils;
import com.elsarix.core.utils.IExtensionContext;

/**
 * Checks and requests the runtime permissions for the app's activity.
 */
public class Authorisation
{
	private IExtensionContext _extContext;


	public Authorisation( IExtensionContext extContext )
	{
		_extContext = extContext;
	}


	/**
	 * True when every one of the permissions is granted.
	 */
	public boolean hasPermissions( String[] permissions )
	{
		// An empty array answers true, since nothing is refused.
		for (String permission : permissions)
		{
			if (ActivityCompat.checkSelfPermission( _extContext.getActivity(), permission ) != PackageManager.PERMISSION_GRANTED)
				return false;
		}
		return true;
	}


	/**
	 * True when the system says a rationale should be shown for any one of the permissions.
	 */
	public boolean shouldExplainPermissions( String[] permissions )
	{
		// An empty array answers false.
		for (String permission : permissions)
		{
			if (ActivityCompat.shouldShowRequestPermissionRationale( _extContext.getActivity(), permission ))
				return true;
		}
		return false;
	}


	/**
	 * Starts the AuthorisationActivity, which asks for the permissions and reports the outcome to
	 * the context; answers whether it was started.
	 */
	public boolean requestPermissions( String[] permissions )
	{
		try
		{
			Activity activity = _extContext.getActivity();
			// The system creates the activity, so the context reaches it through a static field.
			// Each request overwrites it.
			AuthorisationActivity.extContext = _extContext;

			Intent intent = new Intent( activity, AuthorisationActivity.class );
			intent.putExtra( AuthorisationActivity.EXTRA_PERMISSIONS, permissions );
			// Not for result: the outcome comes back as a status event.
			activity.startActivity( intent );
			return true;
		}
		catch (Exception e)
		{
			// Any failure is logged, and the caller gets false.
			FREUtils.handleException( e );
		}
		return false;
	}

}
