/*
 * Returns the fixed version string "2.0" as an FREObject. Only FREWrongThreadException is caught,
 * which newObject throws off the runtime's thread; in that case the call returns null.
 */
package com.elsarix.extension.cameraui.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;

public class VersionFunction
        implements FREFunction
{

    public static final String EXTENSION_VERSION = "2.0";


    @Override
    public FREObject call(FREContext context, FREObject[] args)
    {
        FREObject result = null;
        try
        {
            result = FREObject.newObject( EXTENSION_VERSION );
        }
        catch (FREWrongThreadException e)
        {
        }

        return result;
    }

}
