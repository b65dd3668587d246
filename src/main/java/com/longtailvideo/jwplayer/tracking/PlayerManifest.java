package com.longtailvideo.jwplayer.tracking;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Location and version of the tracking jar, read from the manifest.
 */
public class PlayerManifest {

    private static final String LOCATION_KEY = "location";

    private static final String VERSION_KEY = "version";

    private String location = null;

    private String version = null;

    /**
     * Constructor of Player Manifest
     *
     * @param jsonObject the parsed manifest
     */
    public PlayerManifest(JSONObject jsonObject) {
        try {
            location = jsonObject.getString(LOCATION_KEY);
            version = jsonObject.getString(VERSION_KEY);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getLocation() {
        return location;
    }

    public String getVersion() {
        return version;
    }
}
