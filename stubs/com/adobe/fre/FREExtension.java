// Stand-in for the AIR runtime's extension interface (the runtime is not to be had here).
package com.adobe.fre;

/**
 * The class that the runtime loads first: it asks it for a context of a given type.
 */
public interface FREExtension
{
	void initialize();

	FREContext createContext( String contextType );

	void dispose();
}
