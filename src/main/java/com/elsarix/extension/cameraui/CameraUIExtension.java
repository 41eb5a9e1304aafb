package com.elsarix.extension.cameraui;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

/**
 * The extension's initializer, the class that the AIR runtime loads.
 */
public class CameraUIExtension implements FREExtension
{
	@Override
	public void initialize()
	{
	}

	@Override
	public FREContext createContext( String contextType )
	{
		// The context type is ignored; each call makes a new, separate context.
		return new CameraUIContext();
	}

	@Override
	public void dispose()
	{
	}
}
