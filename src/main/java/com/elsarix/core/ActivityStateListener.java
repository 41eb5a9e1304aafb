package com.elsarix.core;

import android.content.Intent;

/**
 * Receives the AIR activity's lifecycle steps and results from the extension context; each
 * callback does nothing until a listener overrides it.
 */
public abstract class ActivityStateListener
{
	public void onStart() {}

	public void onRestart() {}

	public void onResume() {}

	public void onPause() {}

	public void onStop() {}

	public void onDestroy() {}

	/**
	 * Gets every result the AIR activity receives, not only those of the extension's own requests.
	 */
	public void onActivityResult( int requestCode, int resultCode, Intent data ) {}
}
