/*
 * Thin logging helpers over android.util.Log.
 */
package com.elsarix.core.utils;

import android.util.Log;

public class FREUtils
{
	private static final String TAG = "FREUtils";

	public static void log( String tag, String format, Object... args )
	{
		Log.d( tag, String.format( format, args ) );
	}

	public static void handleException( Exception e )
	{
		// String.valueOf turns a null message into the text null.
		Log.e( TAG, String.valueOf( e.getMessage() ), e );
	}
}
