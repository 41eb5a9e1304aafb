package com.elsarix.core.utils;

import android.app.Activity;

/**
 * What the extension's parts need of their context: the app's activity and a way to send status
 * events back to the app.
 */
public interface IExtensionContext
{
	Activity getActivity();

	/**
	 * The level carries the event data as text, such as AuthorisationEvent's JSON.
	 */
	void dispatchEvent( String code, String level );
}
