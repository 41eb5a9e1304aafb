package com.elsarix.core.utils;

import android.os.Bundle;

public class DebugUtil
{
	/**
	 * Lists a bundle's keys and values as "{key=value, …}", or "null" for no bundle.
	 */
	public static String bundleToString( Bundle bundle )
	{
		if (bundle == null)
			return "null";

		StringBuilder sb = new StringBuilder( "{" );
		for (String key : bundle.keySet())
		{
			if (sb.length() > 1)
				sb.append( ", " );
			// A null value appends as "null", just as a missing bundle gives.
			sb.append( key ).append( '=' ).append( bundle.get( key ) );
		}
		return sb.append( '}' ).toString();
	}
}
