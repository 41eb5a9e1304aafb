/*
 * Returns the controller's hasAuthorisation() answer as a boolean, or false without calling the
 * controller while the context's v flag is unset. Exceptions go to the core
 * FREUtils.handleException and leave the result null.
 */
package com.elsarix.extension.cameraui.functions.authorisation;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.core.utils.FREUtils;
import com.elsarix.extension.cameraui.CameraUIContext;

public class HasAuthorisationFunction
        implements FREFunction
{

    @Override
    public FREObject call(FREContext context, FREObject[] args)
    {
        FREObject result = null;

        try
        {
            CameraUIContext ctx = (CameraUIContext) context;
            result = FREObject.newObject(
                    (ctx.v) ? ctx.controller().hasAuthorisation() : false
            );
        }
        catch (Exception e)
        {
            FREUtils.handleException(e);
        }

        return result;
    }

}
