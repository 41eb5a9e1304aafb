package com.elsarix.extension.cameraui.controller;

import android.hardware.Camera;

import java.util.Locale;

/**
 * Capture options passed to launch; the constructor resets every field to its default.
 */
public class CameraUIOptions
{

	/**
	 * Either "front" or "back" indicating which lens to use on the camera
	 * The available values are
	 * - <code>DEVICE_FRONT</code> - Indicates that the front lens (the lens facing the same direction as the screen) should be used
	 * - <code>DEVICE_BACK</code> - Indicates that the back lens (the lens facing the direction away from the screen) should be used (Default).
	 */
	public String		device					= DEVICE_BACK;
	public final static String DEVICE_BACK		= "back";
	public final static String DEVICE_FRONT		= "front";
	
	/**
	 * Determines the quality of the returned video.
	 * Lower quality videos are smaller and faster to load both during capture and when potentially shared or uploaded.
	 * (Default) medium 
	 */
	public String		videoQuality			= "medium";
	
	/**
	 * In seconds, -1 for no limit
	 */
	public int			videoMaximumDuration;
	
	/**
	 * Indicates whether captured images and video should be automatically saved to the user's camera roll.
	 * Defaults to true
	 */
	public boolean		saveToCameraRoll		= true;
	
	/**
	 * Indicates that files created from the capture should be created in the Cache Directory.
	 * Files there may be purged by the OS, so copy them elsewhere once the capture completes.
	 * Defaults to true
	 */
	public boolean		saveFilesInCache		= true;
	
	
	
	
	public CameraUIOptions()
	{
		device					= DEVICE_BACK;
		videoQuality			= "medium";
		videoMaximumDuration	= -1;
		saveToCameraRoll		= true;
		saveFilesInCache		= true;
	}
	
	
	/**
	 * Maps "low" to 0 and every other value to 1, which is the range EXTRA_VIDEO_QUALITY takes.
	 */
	public int videoQualityForIntent()
	{
		if ("low".equals( videoQuality ))
			return 0;
		return 1;
	}
	
	
	/**
	 * Returns CAMERA_FACING_FRONT only for "front", otherwise -1.
	 */
	public int getCameraFacingForIntent()
	{
		if (DEVICE_FRONT.equals( device ))
		{
			return Camera.CameraInfo.CAMERA_FACING_FRONT;
		}
		return -1;
	}
	
	
	@Override
	public String toString()
	{
		// Locale.UK keeps the formatting the same whatever the device locale; saveFilesInCache is
		// not included in the output.
		return String.format( Locale.UK, "[%s:%s:%d:%b]", device, videoQuality, videoMaximumDuration, saveToCameraRoll );
	}
	
	
}
