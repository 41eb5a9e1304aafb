// Stand-in for the AIR app's own activity (the runtime is not to be had here).
package com.adobe.air;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The activity that the AIR runtime runs the app in: it hands its results and each lifecycle step
 * to the AndroidActivityWrapper.
 */
public class AIRAppActivity extends Activity
{
	private final AndroidActivityWrapper _wrapper = AndroidActivityWrapper.GetAndroidActivityWrapper();

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		_wrapper.setActivity( this );
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		_wrapper.onActivityStateChanged( AndroidActivityWrapper.ActivityState.STARTED );
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
		_wrapper.onActivityStateChanged( AndroidActivityWrapper.ActivityState.RESTARTED );
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		_wrapper.onActivityStateChanged( AndroidActivityWrapper.ActivityState.RESUMED );
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		_wrapper.onActivityStateChanged( AndroidActivityWrapper.ActivityState.PAUSED );
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		_wrapper.onActivityStateChanged( AndroidActivityWrapper.ActivityState.STOPPED );
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		_wrapper.onActivityStateChanged( AndroidActivityWrapper.ActivityState.DESTROYED );
	}

	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		super.onActivityResult( requestCode, resultCode, data );
		_wrapper.onActivityResult( requestCode, resultCode, data );
	}
}
