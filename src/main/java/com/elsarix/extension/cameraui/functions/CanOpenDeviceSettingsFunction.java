/*
 * Answers whether the controller can open the device settings, and returns false without asking it
 * while the context's v flag is unset. Any exception goes to FREUtils.handleException and the call
 * returns null instead of a boolean.
 */
package com.elsarix.extension.cameraui.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.cameraui.CameraUIContext;
import com.elsarix.extension.cameraui.util.FREUtils;

public class CanOpenDeviceSettingsFunction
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
                    (ctx.v) ? ctx.controller().canOpenDeviceSettings() : false
            );
        }
        catch (Exception e)
        {
            FREUtils.handleException(e);
        }

        return result;
    }

}
