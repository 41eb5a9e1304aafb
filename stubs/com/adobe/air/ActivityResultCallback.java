// Stand-in for the AIR runtime's callback (the runtime is not to be had here).
package com.adobe.air;

import android.content.Intent;

public interface ActivityResultCallback
{
	void onActivityResult( int requestCode, int resultCode, Intent data );
}
