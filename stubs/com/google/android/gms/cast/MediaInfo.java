// Stand-in for the Cast media info: the custom data sent with the media to the receiver.
package com.google.android.gms.cast;

import org.json.JSONObject;

public final class MediaInfo {
    private final JSONObject customData;

    public MediaInfo(JSONObject customData) {
        this.customData = customData;
    }

    public JSONObject p() {
        return customData;
    }
}
