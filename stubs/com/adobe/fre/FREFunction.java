// Stand-in for the AIR runtime's function interface (the runtime is not to be had here).
package com.adobe.fre;

/**
 * A function that the app's ActionScript calls by the name that its context gives it.
 */
public interface FREFunction
{
	FREObject call( FREContext context, FREObject[] args );
}
