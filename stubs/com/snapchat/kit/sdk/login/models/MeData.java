// Stand-in for Snap Kit's MeData (com.snapchat.kit.sdk.login.models): the signed-in user.
package com.snapchat.kit.sdk.login.models;

/**
 * A null avatar url leaves the bitmoji data null.
 */
public class MeData {
    private final String externalId;
    private final String displayName;
    private final UserBitmojiData bitmojiData;

    public MeData(String externalId, String displayName, String avatarUrl) {
        this.externalId = externalId;
        this.displayName = displayName;
        this.bitmojiData = avatarUrl == null ? null : new UserBitmojiData(avatarUrl);
    }

    public String getExternalId() {
        return externalId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public UserBitmojiData getBitmojiData() {
        return bitmojiData;
    }
}
