// Stand-in for the AIR runtime's exception (the runtime is not to be had here).
package com.adobe.fre;

/**
 * Thrown by the runtime when an FREObject is made or read off the runtime's thread.
 */
public class FREWrongThreadException extends Exception
{
}
