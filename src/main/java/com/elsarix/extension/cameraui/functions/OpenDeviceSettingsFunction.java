/*
 * Asks the controller to open the device settings and returns its boolean answer; while the
 * context's v flag is unset the controller is not called and false is returned. Exceptions go to
 * FREUtils.handleException and leave the result null.
 */
package com.elsarix.extension.cameraui.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.cameraui.CameraUIContext;
import com.elsarix.extension.cameraui.util.FREUtils;

public class OpenDeviceSettingsFunction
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
                    (ctx.v) ? ctx.controller().openDeviceSettings() : false
            );
        }
        catch (Exception e)
        {
            FREUtils.handleException(e);
        }

        return result;
    }

}
