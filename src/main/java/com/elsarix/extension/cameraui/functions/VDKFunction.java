/*
 * Runs VDK.v with the activity, a package name from args[0] and an integer from args[1], and
 * returns its boolean. The finally block writes that value into the context's v flag on every
 * path, and the other functions read the flag before using the controller.
 */
package com.elsarix.extension.cameraui.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.core.utils.VDK;
import com.elsarix.extension.cameraui.CameraUIContext;

/**
 * Verifies the application through the native VDK check and stores
 * the result on the extension context.
 */
public class VDKFunction implements FREFunction
{

    @Override
    public FREObject call(FREContext freContext, FREObject[] freObjects)
    {
        Boolean verified = false;
        try
        {
            try
            {
                String packageName = freObjects[0].getAsString();
                int major = freObjects[1].getAsInt();

                // If reading either argument or the check throws, verified stays false, so false
                // is what reaches the flag.
                verified = VDK.v(freContext.getActivity(), packageName, major);
            }
            catch (Exception e)
            {
            }
            try
            {
                return FREObject.newObject(verified.booleanValue());
            }
            catch (Exception e)
            {
            }
        }
        finally
        {
            ((CameraUIContext) freContext).v = verified;
        }
        // Reached only when wrapping the result throws, and the flag has already been written by
        // then.
        return null;
    }

}
