// Stand-in for the AIR runtime's value type (the runtime is not to be had here).
package com.adobe.fre;

import java.util.HashMap;
import java.util.Map;

/**
 * An ActionScript value: a boolean, an int, a String or an object with named properties.
 */
public class FREObject
{
	private final Object _value;
	private final Map<String, FREObject> _properties = new HashMap<String, FREObject>();

	private FREObject( Object value )
	{
		_value = value;
	}

	public static FREObject newObject( boolean value )
	{
		return new FREObject( value );
	}

	public static FREObject newObject( int value )
	{
		return new FREObject( value );
	}

	public static FREObject newObject( String value ) throws FREWrongThreadException
	{
		return new FREObject( value );
	}

	/**
	 * A new ActionScript object; the stand-in makes plain objects only, so the class and its
	 * constructor's arguments are not used.
	 */
	public static FREObject newObject( String className, FREObject[] constructorArgs )
	{
		return new FREObject( null );
	}

	public String getAsString()
	{
		return (String) valueAs( String.class );
	}

	public int getAsInt()
	{
		return (Integer) valueAs( Integer.class );
	}

	public boolean getAsBool()
	{
		return (Boolean) valueAs( Boolean.class );
	}

	public FREObject getProperty( String name )
	{
		if (!_properties.containsKey( name ))
			throw new IllegalStateException( "no property " + name );
		return _properties.get( name );
	}

	public void setProperty( String name, FREObject value )
	{
		_properties.put( name, value );
	}

	private Object valueAs( Class<?> type )
	{
		// A wrong type throws IllegalStateException in this stub, unlike AIR, which throws
		// FRETypeMismatchException.
		if (!type.isInstance( _value ))
			throw new IllegalStateException( "not a " + type.getSimpleName() + ": " + _value );
		return _value;
	}
}
