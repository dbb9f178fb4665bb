// Stand-in for the LINE SDK's LineProfile (com.linecorp.linesdk): the signed-in user's id, name and
// picture.
package com.linecorp.linesdk;

import android.net.Uri;

public class LineProfile {
    private final String userId;
    private final String displayName;
    private final String pictureUrl;

    public LineProfile(String userId, String displayName, String pictureUrl) {
        this.userId = userId;
        this.displayName = displayName;
        this.pictureUrl = pictureUrl;
    }

    public String getUserId() {
        return userId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Uri getPictureUrl() {
        return pictureUrl == null ? null : Uri.parse(pictureUrl);
    }
}
