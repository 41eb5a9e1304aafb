/*
 * Starts the system camera app for a still image or a video through intents, then turns the
 * returned result into a file path and an orientation and reports it to ActionScript as a COMPLETE
 * or CANCEL event. launch checks permissions, stores the media type, options, capture time and
 * (for images) the target file path, and onActivityResult reads that state and then clears it, so
 * each result must follow a launch. Images are written straight to a directory chosen from the
 * options, while videos are located from the returned intent and then scanned into the gallery or
 * moved into private storage.
 */
package com.elsarix.extension.cameraui.controller;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.provider.MediaStore.MediaColumns;
import android.support.v4.content.FileProvider;

import com.elsarix.core.ActivityStateListener;
import com.elsarix.core.utils.DebugUtil;
import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.cameraui.events.CameraUIEvent;
import com.elsarix.extension.cameraui.permissions.Authorisation;
import com.elsarix.extension.cameraui.util.FREUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CameraUIController extends ActivityStateListener
{
	public static final String			TAG					= CameraUIController.class.getSimpleName();

	/**
	 * Request codes that tie a result back to its launch; results carrying any other code dispatch
	 * no event.
	 */
	private static final int			REQUEST_IMAGE_CAPTURE	= 10551;
	private static final int			REQUEST_VIDEO_CAPTURE	= 10552;
	private static final String			FILEPROVIDER_SUFFIX		= ".fileprovider";
	private static final String			EXTRA_CAMERA_FACING		= "android.intent.extras.CAMERA_FACING";

	/**
	 * Set by the constructor to the package name plus ".fileprovider", e.g.
	 * "com.example.app.fileprovider"; FileProvider.getUriForFile throws unless the manifest
	 * declares a provider with exactly this authority.
	 */
	public static String				FILEPROVIDER			= "";

	private IExtensionContext			_extContext;
	private Authorisation				_auth;
	/**
	 * Worked out once in the constructor and used for every status, check and request call.
	 */
	private String[]					_permissions;

	/**
	 * Milliseconds at launch; the image result converts it to seconds to filter media-store rows.
	 */
	private long						_captureTime			= 0;
	private String						_requestedMediaType		= null;
	/**
	 * Absolute path of the image file the camera app is told to write; set only for image
	 * captures.
	 */
	private String						_path;
	private CameraUIOptions				_options				= null;



	public CameraUIController( IExtensionContext extContext )
	{
		_extContext = extContext;
		_auth = new Authorisation( _extContext );

		// WRITE_EXTERNAL_STORAGE is always required, while CAMERA is required only when the app's
		// manifest requests it, e.g. a manifest listing CAMERA yields both permissions.
		_permissions = checkManifestForPermissions( new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
													new String[] { Manifest.permission.CAMERA } );

		FILEPROVIDER = _extContext.getActivity().getPackageName() + FILEPROVIDER_SUFFIX;
		// Replaces the process-wide VM policy with one built without any detections enabled.
		StrictMode.setVmPolicy( new StrictMode.VmPolicy.Builder().build() );

	}


	public void dispose()
	{
	}


	public boolean isSupported()
	{
		// True when some activity can handle an image-capture intent; video support is not
		// checked.
		return (new Intent( MediaStore.ACTION_IMAGE_CAPTURE ))
				.resolveActivity( _extContext.getActivity().getPackageManager() ) != null;
	}


	//
	// PERMISSIONS
	//

	/**
	 * Check the base permissions and add any additional permissions only if they are declared
	 * within the application manifest.
	 */
	private String[] checkManifestForPermissions( String[] basePermissions, String[] additional )
	{
		ArrayList<String> permissions = new ArrayList<String>();

		for (String perm : basePermissions)
		{
			permissions.add( perm );
		}

		PackageManager pm = _extContext.getActivity().getPackageManager();
		try
		{
			PackageInfo info = pm
					.getPackageInfo( _extContext.getActivity().getPackageName(), PackageManager.GET_PERMISSIONS );
			// If the manifest requests no permissions, requestedPermissions is null; the exception
			// is caught and only the base permissions are returned.
			for (int i = 0; i < info.requestedPermissions.length; i++)
			{
				FREUtils.log( TAG, "requestedPermissions[%d]=%s", i, info.requestedPermissions[i] );
				for (String perm : additional)
				{
					if (perm.equals( info.requestedPermissions[i] ))
						permissions.add( perm );
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return permissions.toArray( new String[0] );
	}


	public String authorisationStatus()
	{
		FREUtils.log( TAG, "authorisationStatus()" );
		
		// Checked in order: granted permissions win, then the platform's should-explain flag,
		// otherwise "not_determined".
		if (_auth.hasPermissions( _permissions ))
			return "authorised";
		
		if (_auth.shouldExplainPermissions( _permissions ))
			return "should_explain";
		
		return "not_determined";
	}

	
	public boolean hasAuthorisation()
	{
		FREUtils.log( TAG, "hasAuthorisation()" );
		return _auth.hasPermissions( _permissions );
	}

	
	public boolean requestAuthorisation()
	{
		FREUtils.log( TAG, "requestAuthorisation()" );
		return _auth.requestPermissions( _permissions );
	}

	
	/**
	 * Both device-settings methods always report false here.
	 */
	public boolean canOpenDeviceSettings()
	{
		FREUtils.log( TAG, "canOpenDeviceSettings()" );
		return false;
	}
	
	
	public boolean openDeviceSettings()
	{
		FREUtils.log( TAG, "openDeviceSettings()" );
		return false;
	}


	//
	// LAUNCH
	//
	
	public boolean launch( String mediaType, CameraUIOptions options )
	{
		// options is dereferenced right away, so callers must pass a non-null value.
		FREUtils.log( TAG, "launch( %s, %s )", mediaType, options.toString() );
		
		// Returns false without asking for permission; callers must request authorisation first.
		if ( hasAuthorisation() == false )
			return false;
		
		// Stored before any intent is built because createImageFile reads _options and
		// onActivityResult reads both; a media type other than "image" or "video" returns false
		// but leaves them set.
		_requestedMediaType = mediaType;
		_options = options;
		
		final Activity activity = _extContext.getActivity();
		
		try
		{
			if ("image".equals( mediaType ))
			{
				Intent takePictureIntent = new Intent( MediaStore.ACTION_IMAGE_CAPTURE );
				if (options.getCameraFacingForIntent() != -1)
					takePictureIntent.putExtra( EXTRA_CAMERA_FACING, options.getCameraFacingForIntent() );
				// When no activity resolves the intent, the branch is skipped and launch returns
				// false.
				if (takePictureIntent.resolveActivity( activity.getPackageManager() ) != null)
				{
					// Create the File where the photo should go
					File photoFile = createImageFile();
					if (photoFile != null)
					{
						_path = photoFile.getAbsolutePath();
						
						FREUtils.log( TAG, "FILEPROVIDER:%s", FILEPROVIDER );
						FREUtils.log( TAG, "path=%s", _path );
						
						// getUriForFile throws if the file's directory is not covered by the
						// provider's paths; the exception is handled below and launch returns
						// false.
						Uri imageUri = FileProvider.getUriForFile(activity, FILEPROVIDER, photoFile);
						takePictureIntent.putExtra( MediaStore.EXTRA_OUTPUT, imageUri );
						
						FREUtils.log( TAG, "imageUri=%s", imageUri.toString() );
						
						// Grant read and write access on the URI to every activity that can handle the capture
						List<ResolveInfo> resInfoList = activity.getPackageManager().queryIntentActivities(takePictureIntent, PackageManager.MATCH_DEFAULT_ONLY); 
						// The capture app writes to the content URI, so each package able to
						// handle the intent is granted read and write on it.
						for (ResolveInfo resolveInfo : resInfoList)
						{
						    String packageName = resolveInfo.activityInfo.packageName;
						    activity.grantUriPermission( packageName, imageUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION|Intent.FLAG_GRANT_READ_URI_PERMISSION );
						}
					}
					
					// Recorded just before starting so the media-store query can look only at rows
					// added after this moment.
					_captureTime = System.currentTimeMillis();
					activity.startActivityForResult( takePictureIntent, REQUEST_IMAGE_CAPTURE );
					
					return true;
				}
			}
			else if ("video".equals( mediaType ))
			{
				Intent takeVideoIntent = new Intent( MediaStore.ACTION_VIDEO_CAPTURE );
				if (options.getCameraFacingForIntent() != -1)
					takeVideoIntent.putExtra( EXTRA_CAMERA_FACING, options.getCameraFacingForIntent() );
				if (takeVideoIntent.resolveActivity( activity.getPackageManager() ) != null)
				{
					// Quality 0 for "low" and 1 for anything else.
					takeVideoIntent.putExtra( MediaStore.EXTRA_VIDEO_QUALITY, options.videoQualityForIntent() );
					// The limit is in seconds; -1 means none is set.
					if (options.videoMaximumDuration != -1)
					{
						takeVideoIntent.putExtra( MediaStore.EXTRA_DURATION_LIMIT, options.videoMaximumDuration );
					}

					_captureTime = System.currentTimeMillis();
					activity.startActivityForResult( takeVideoIntent, REQUEST_VIDEO_CAPTURE );
					
					return true;
				}
			}
		}
		catch (Exception e)
		{
			FREUtils.handleException( e );
		}
		
		return false;
	}

	
	
	//
	// ACTIVITY RESULT
	//
	
	@Override
	public void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		FREUtils.log( TAG, "onActivityResult( %d, %d, %s )", requestCode, resultCode, (data == null ? "null" : DebugUtil.bundleToString( data.getExtras() )) );
		
		// -1 marks orientation as not yet known; the EXIF step runs only while it stays -1.
		String	path = "";
		int		orientation = -1;
		
		switch( requestCode )
		{
			case REQUEST_IMAGE_CAPTURE:
				
				if (resultCode == Activity.RESULT_OK)
				{
					try
					{
						//
						// Grab the orientation of the image from the Media Store or the Exif data
						//
						
						long size = new File( _path ).length();
						
						ContentResolver contentResolver = _extContext.getActivity().getContentResolver();
						String[] mediaDetails = new String[] { MediaStore.Images.ImageColumns.ORIENTATION, MediaColumns.SIZE };
						// DATE_ADDED is in seconds, so the threshold is the capture second minus
						// one, e.g. _captureTime 5000500 ms gives 4999, and rows come newest
						// first.
						Cursor mediaCursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								mediaDetails, MediaStore.Images.ImageColumns.DATE_ADDED+">=?",
								new String[]{ String.valueOf( (_captureTime / 1000) - 1) },
								MediaStore.Images.ImageColumns.DATE_ADDED+" desc");
						// The first row whose size equals the captured file's length supplies the
						// orientation; with no match it stays -1.
						if (mediaCursor != null && _captureTime != 0 && mediaCursor.getCount() > 0)
						{
							FREUtils.log( TAG, "mediaCursor.getCount()=%d", mediaCursor.getCount() );
							while (mediaCursor.moveToNext())
							{
								long imageSize = mediaCursor.getLong( 1 );
								if (imageSize == size)
								{
									orientation = mediaCursor.getInt( 0 );
									FREUtils.log( TAG, "orientation from media store: %d", orientation );
									break;
								}
							}
						}
						if (mediaCursor != null) mediaCursor.close();
						// Falls back to EXIF when no row matches, in degrees as the media store gives
						// them. If the tag is missing, parseInt throws, which is caught, and
						// orientation stays -1.
						if (orientation == -1)
						{
							switch (Integer.parseInt( new ExifInterface( _path ).getAttribute( ExifInterface.TAG_ORIENTATION ) ))
							{
								// Mirrored orientations are grouped with the rotation they share,
								// e.g. TRANSVERSE gives 90; any other value, including normal,
								// gives 0.
								case ExifInterface.ORIENTATION_ROTATE_90: case ExifInterface.ORIENTATION_TRANSVERSE: orientation = 90; break;
								case ExifInterface.ORIENTATION_ROTATE_180: case ExifInterface.ORIENTATION_FLIP_VERTICAL: orientation = 180; break;
								case ExifInterface.ORIENTATION_ROTATE_270: case ExifInterface.ORIENTATION_TRANSPOSE: orientation = 270; break;
								default: orientation = 0;
							}
							FREUtils.log( TAG, "orientation from EXIF: %d", orientation );
						}
					}
					catch (Exception e)
					{
						FREUtils.handleException( e );
					}
					
					try
					{
						//
						// Add the image to the camera roll if required
						//
						if (_options.saveToCameraRoll)
						{
							addMediaToGallery( _path );
						}
						
						_extContext.dispatchEvent( CameraUIEvent.COMPLETE,
													CameraUIEvent.formatForEvent( "file://"+_path, _requestedMediaType, orientation ) );
					}
					catch (Exception e)
					{
						FREUtils.handleException( e );
					}
				}
				else
				{
					// Any result other than RESULT_OK, including user cancellation, sends CANCEL.
					try
					{
						_extContext.dispatchEvent( CameraUIEvent.CANCEL, "" );
					}
					catch (Exception e)
					{
						FREUtils.handleException( e );
					}
				}
				
				break;
			case REQUEST_VIDEO_CAPTURE:
				
				if (resultCode == Activity.RESULT_OK)
				{
					try
					{
						// Unlike images, the video's location comes from the URI the camera app
						// returns.
						Uri videoUri = data.getData();
						path = filepathForUri( videoUri );
						// A null path is reported as CANCEL instead of COMPLETE.
						if (path != null)
						{
							// With saveToCameraRoll the video stays where it was recorded and is
							// scanned; otherwise it is copied to cache or the .nomedia folder and
							// the original removed.
							if (_options.saveToCameraRoll)
							{
								addUriToGallery( Uri.fromFile( new File( path ) ) );
							}
							else
							{
								if (_options.saveFilesInCache)
								{
									path = moveToCache( path );
								}
								else
								{
									path = moveToNoMedia( path );
								}
							}
							
							// Videos always report orientation 0.
							_extContext.dispatchEvent( CameraUIEvent.COMPLETE,
									CameraUIEvent.formatForEvent( path, _requestedMediaType, 0 ) );
						}
						else
						{
							_extContext.dispatchEvent( CameraUIEvent.CANCEL, "" );
						}
					}
					catch (Exception e)
					{
						FREUtils.handleException( e );
					}
				}
				else
				{
					try
					{
						_extContext.dispatchEvent( CameraUIEvent.CANCEL, "" );
					}
					catch (Exception e)
					{
						FREUtils.handleException( e );
					}
				}
				
				break;
		}
		
		// Cleared for every result that reaches this method, even one with another request code.
		_requestedMediaType = null;
		_options = null;
	}

	
	
	//
	// UTILS
	//
	
	private File createImageFile() throws IOException
	{
		
		// Create an image file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.UK).format(new Date());
		// Milliseconds in the stamp give two captures in the same second different names.
		String imageFileName = "IMG_" + timeStamp;
		File storageDir;
		// Chooses public DCIM, the app cache, or a private folder marked with .nomedia, in that
		// order of precedence.
		if ( _options.saveToCameraRoll )
		{
			storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		}
		else
		{
			if (_options.saveFilesInCache)
			{
				storageDir = _extContext.getActivity().getCacheDir();
			}
			else
			{
				// The same folder moveToNoMedia uses for videos.
				storageDir = new File( _extContext.getActivity().getFilesDir(), "/.elsarix_nomedia/" );
				storageDir.mkdirs();
				// createNewFile returns false when the marker already exists; any failure here is
				// ignored.
				try
				{
					(new File( storageDir, ".nomedia" )).createNewFile();
				}
				catch (Exception e)
				{
					// Do nothing
				}
			}
		}
		return new File(storageDir, imageFileName + ".jpg");
	}


	private String filepathForUri( Uri uri )
	{
		FREUtils.log( TAG, "URI = %s", uri.toString() );
		
		String path = "";
		if (uri != null && "content".equals( uri.getScheme() ))
		{
			Cursor cursor = _extContext.getActivity().getContentResolver().query( uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null );
			try
			{
				cursor.moveToFirst();
				path = cursor.getString( 0 );
			}
			finally
			{
				cursor.close();
			}
		}
		else
		{
			path = uri.getPath();
		}
		
		FREUtils.log( TAG, "Chosen path = %s", path );
		return path;
	}


	


	private void addMediaToGallery( String path )
	{
		FREUtils.log( TAG, "addMediaToGallery( %s )", path );
		
		Uri contentUri = Uri.fromFile( new File( path ) );
		addUriToGallery( contentUri );
	}

	
	private void addUriToGallery( Uri contentUri )
	{
		FREUtils.log( TAG, "addUriToGallery( %s )", contentUri.toString() );
		
        // The scan broadcast makes the media scanner index the file so it shows in the gallery.
        Intent mediaScanIntent = new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData( contentUri );
        _extContext.getActivity().sendBroadcast( mediaScanIntent );
	}

	//
	// MOVE TO CACHE
	//
	
	private String moveToCache( String filePath )
	{
		FREUtils.log( TAG, "moveToCache( %s )", "" );
		
		try
		{
			// Returns null when the source is missing and an empty string on any exception,
			// without deleting the source.
			File original = new File( filePath );
			if ( !original.exists() )
				return null;
			
			File cache = _extContext.getActivity().getCacheDir();
			// Keeps the source file name; an existing file of that name in the cache is
			// overwritten.
			File copyTo = new File( cache, original.getName() );
			
	        byte[] buf = new byte[1024];
	        int len;
	        // A failed copy closes both streams and goes to the catch below, which keeps the original.
	        try (InputStream in = new FileInputStream(original.getPath());
	             FileOutputStream out = new FileOutputStream(copyTo, false))
	        {
		        while ((len = in.read(buf)) != -1)
		        {
		        	out.write( buf, 0, len );
		        }
	        }
			
			// The source is deleted only after the copy has finished; the delete result is not
			// checked.
			original.delete();
			
			return copyTo.getAbsolutePath();
		}
		catch (Exception e)
		{
			FREUtils.handleException( e );
		}
		return "";
	}
	
	
	private String moveToNoMedia( String filePath )
	{
		FREUtils.log( TAG, "moveToNoMedia( %s )", "" );
		
		try
		{
			File original = new File( filePath );
			if ( !original.exists() )
				return null;
			
			// Same private folder createImageFile uses; the .nomedia file asks media scanners to
			// skip it.
			File noMediaDir = new File( _extContext.getActivity().getFilesDir(), "/.elsarix_nomedia/" );
			noMediaDir.mkdirs();
			(new File( noMediaDir, ".nomedia" )).createNewFile();
			
			// The copied file keeps the source name, and any file of that name already in the
			// folder is overwritten.
			File copyTo = new File( noMediaDir, original.getName() );
			
	        byte[] buf = new byte[1024];
	        int len;
	        // A failed copy closes both streams and goes to the catch below, which keeps the original.
	        try (InputStream in = new FileInputStream(original.getPath());
	             FileOutputStream out = new FileOutputStream(copyTo, false))
	        {
		        while ((len = in.read(buf)) != -1)
		        {
		        	out.write( buf, 0, len );
		        }
	        }
			
			original.delete();
			
			return copyTo.getAbsolutePath();
		}
		catch (Exception e)
		{
			FREUtils.handleException( e );
		}
		return "";
	}
	
}
