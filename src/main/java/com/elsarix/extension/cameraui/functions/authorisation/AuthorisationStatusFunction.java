/*
 * Returns the controller's authorisation status string and logs it through the core FREUtils.
 * While the context's v flag is unset the controller is not asked and "unknown" is returned.
 * Exceptions go to FREUtils.handleException and give null.
 */
package com.elsarix.extension.cameraui.functions.authorisation;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.core.utils.FREUtils;
import com.elsarix.extension.cameraui.CameraUIContext;

public class AuthorisationStatusFunction
        implements FREFunction
{

    @Override
    public FREObject call(FREContext context, FREObject[] args)
    {
        FREObject result = null;

        try
        {
            CameraUIContext ctx = (CameraUIContext) context;

            // Kept as the result whenever v is false.
            String status = "unknown";
            if (ctx.v) {
                status = ctx.controller().authorisationStatus();
                FREUtils.log(AuthorisationStatusFunction.class.getSimpleName(), "status=%s", status);
            }

            result = FREObject.newObject( status );
        }
        catch (Exception e)
        {
            FREUtils.handleException( e );
        }

        return result;
    }

}
