/*
 * Returns the constant platform name "Android" as an FREObject string; if wrapping it throws, the
 * exception is swallowed and null is returned.
 */
package com.elsarix.extension.cameraui.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class ImplementationFunction implements FREFunction
{

    public static final String IMPLEMENTATION = "Android";


    @Override
    public FREObject call(FREContext context, FREObject[] args)
    {
        FREObject result = null;

        try
        {
            result = FREObject.newObject( IMPLEMENTATION );
        }
        catch (Exception e) {}

        return result;
    }

}
