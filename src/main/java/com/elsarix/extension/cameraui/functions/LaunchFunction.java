/*
 * Launches the controller's camera or media UI from a type string and an options object, and
 * returns whether the launch went ahead. While the context's v flag is unset nothing is launched
 * and false is returned. Errors go to FREUtils.handleException with the context and leave the
 * result null.
 */
package com.elsarix.extension.cameraui.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.cameraui.CameraUIContext;
import com.elsarix.extension.cameraui.controller.CameraUIOptions;
import com.elsarix.extension.cameraui.util.FREUtils;

public class LaunchFunction
        implements FREFunction
{

    @Override
    public FREObject call(FREContext context, FREObject[] args)
    {
        FREObject result = null;

        try
        {
            CameraUIContext ctx = (CameraUIContext) context;

            boolean ok = false;
            if (ctx.v)
            {
                // args[0] goes straight to the controller as the type, and args[1] must supply all
                // five properties; if any read throws, the launch is skipped and null is returned.
                String type = args[0].getAsString();

                CameraUIOptions options = new CameraUIOptions();
                options.device                = args[1].getProperty( "device" ).getAsString();
                options.videoQuality          = args[1].getProperty( "videoQuality" ).getAsString();
                options.videoMaximumDuration  = args[1].getProperty( "videoMaximumDuration" ).getAsInt();
                options.saveToCameraRoll      = args[1].getProperty( "saveToCameraRoll" ).getAsBool();
                options.saveFilesInCache      = args[1].getProperty( "saveFilesInCache" ).getAsBool();

                ok = ctx.controller().launch( type, options );
            }
            result = FREObject.newObject( ok );
        }
        catch (Exception e)
        {
            FREUtils.handleException( context, e );
        }

        return result;
    }

}
