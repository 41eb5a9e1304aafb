/*
 * Requests the runtime permissions named in the starting intent and reduces the outcome to one
 * status string. onCreate reads the names, onStart requests them, and the result callback folds
 * them into a status, dispatches "authorisation:changed" through the static extContext and
 * finishes.
 */
package com.elsarix.extension.cameraui.permissions;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import com.elsarix.core.utils.FREUtils;
import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.cameraui.permissions.events.AuthorisationEvent;

public class AuthorisationActivity
    extends Activity
{
    private static final String TAG = "AuthorisationActivity";

    public static final    String EXTRA_PERMISSIONS         = "extra_permissions";

    private static final   int     PERMISSIONS_REQUEST      = 1121332;

    private String[] _permissions;



    /**
     * Set from outside; while it is null the status is still computed but no event is sent.
     */
    public static IExtensionContext     extContext;





    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The starting intent must carry an extras bundle; this array is read once here and reused
        // by onStart.
        _permissions = getIntent().getExtras().getStringArray( EXTRA_PERMISSIONS );
    }



    @Override
    protected void onStart()
    {
        super.onStart();

        ActivityCompat.requestPermissions( this, _permissions, PERMISSIONS_REQUEST );
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        FREUtils.log( TAG, "onRequestPermissionsResult( %d, %s, %s )", requestCode, "", "" );

        if (PERMISSIONS_REQUEST == requestCode)
        {
            // Stays "authorised" only if every permission was granted; an interrupted request
            // delivers empty arrays and leaves it "not_determined".
            String status = permissions.length == 0 ? "not_determined" : "authorised";
            for (int i = 0; i < permissions.length; i++)
            {
                FREUtils.log( TAG, "%s=%d", permissions[i], grantResults[i] );
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED)
                {
                    // Once any permission gives "denied" the status stays denied; otherwise a
                    // refusal with a rationale gives "should_explain". Example: camera refused
                    // with rationale, then storage refused without, ends "denied"; the reverse
                    // order also ends "denied".
                    if (!status.equals("denied") && ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]))
                    {
                        status = "should_explain";
                    }
                    else
                    {
                        status = "denied";
                    }
                }
            }

            if (extContext != null)
            {
                extContext.dispatchEvent( "authorisation:changed", AuthorisationEvent.formatForEvent( status ) );
            }
            // Only a callback for this request code finishes the activity.
            finish();
        }
    }

}
