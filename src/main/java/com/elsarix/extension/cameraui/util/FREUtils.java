package com.elsarix.extension.cameraui.util;

import com.adobe.fre.FREContext;

/**
 * The core utilities under the extension's own package, with the context-aware exception handler
 * that the functions call.
 */
public class FREUtils extends com.elsarix.core.utils.FREUtils
{
	public static void handleException( FREContext context, Exception e )
	{
		// Resolves to the inherited one-argument overload, which only logs the exception.
		handleException( e );
	}
}
