/*
 * Returns the controller's isSupported() answer as a boolean FREObject, without first checking the
 * context's v flag. Any exception, including a failed cast to CameraUIContext, is swallowed and
 * the call returns null.
 */
package com.elsarix.extension.cameraui.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.cameraui.CameraUIContext;

public class IsSupportedFunction implements FREFunction
{

    public IsSupportedFunction()
    {
    }


    @Override
    public FREObject call(FREContext context, FREObject[] args)
    {
        FREObject result = null;

        try
        {
            CameraUIContext ctx = (CameraUIContext) context;
            result = FREObject.newObject( ctx.controller().isSupported() );
        }
        catch (Exception e)
        {
        }

        return result;
    }

}
