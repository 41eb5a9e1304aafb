package com.elsarix.extension.cameraui.permissions.events;

import org.json.JSONObject;

/**
 * The {@code AuthorisationEvent} class builds the data of the authorisation events
 */
public class AuthorisationEvent
{

    /**
     * Builds the JSON event data, or an empty object if it can't be built
     */
    public static String formatForEvent(String status)
    {
        try
        {
            JSONObject obj  = new JSONObject();
            // JSONObject.put with a null status removes the key, giving {}.
            obj.put( "status", status );

            return obj.toString();
        }
        catch (Exception e) {}

        return "{}";
    }

}
