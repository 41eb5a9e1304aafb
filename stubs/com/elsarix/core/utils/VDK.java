// Stand-in for the app's licence verification, which is native and the maker's and not to be had
// here: it always refuses, and nothing passes it.
package com.elsarix.core.utils;

import android.app.Activity;

public class VDK
{
	public static boolean v( Activity activity, String packageName, int major )
	{
		return false;
	}
}
