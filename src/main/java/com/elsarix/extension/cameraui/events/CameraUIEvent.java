package com.elsarix.extension.cameraui.events;

import org.json.JSONObject;

/**
 * The {@code CameraUIEvent} class holds the constant strings used for
 * the camera UI events
 */
public class CameraUIEvent
{

    /**
     * Dispatched when the user selects media and dismisses the camera / media picker
     */
    public static final String COMPLETE     = "complete";


    /**
     * Dispatched when the user dismisses the camera / media picker without
     * selecting media
     */
    public static final String CANCEL       = "cancel";




    /**
     * Builds the JSON event data, or an empty object if it can't be built
     */
    public static String formatForEvent(String path, String mediaType, int orientation)
    {
        try
        {
            JSONObject obj  = new JSONObject();
            // The keys "path", "mediaType" and "orientation" form the event payload; renaming one
            // changes what listeners receive.
            obj.put( "path",         path );
            obj.put( "mediaType",    mediaType );
            obj.put( "orientation",  orientation );

            return obj.toString();
        }
        catch (Exception e) {}

        // Reached only when building the JSON throws, so callers always get a parseable string.
        return "{}";
    }

}
