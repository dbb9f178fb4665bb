// Stand-in for SendBird's GroupChannelParams: the settings of a group channel to create, built by
// chained calls: setPublic, setDistinct, addUserIds, setSuper, setName, setCustomType, setChannelUrl.
package com.sendbird.android;

import java.util.ArrayList;
import java.util.List;

public class GroupChannelParams {
    boolean isPublic;
    boolean isDistinct;
    boolean isSuper;
    final List<String> userIds = new ArrayList<>();
    String name;
    String customType;
    String channelUrl;
    String coverUrl;

    public GroupChannelParams() {
    }

    /** Public: anyone may join it. */
    public GroupChannelParams setPublic(boolean isPublic) {
        this.isPublic = isPublic;
        return this;
    }

    /** Distinct: creating it again with the same members gives the existing channel. */
    public GroupChannelParams setDistinct(boolean isDistinct) {
        this.isDistinct = isDistinct;
        return this;
    }

    /** Member user ids (the current user is always added). */
    public GroupChannelParams addUserIds(List<String> userIds) {
        if (userIds != null) {
            this.userIds.addAll(userIds);
        }
        return this;
    }

    /** Super group channel. */
    public GroupChannelParams setSuper(boolean isSuper) {
        this.isSuper = isSuper;
        return this;
    }

    /** Name. */
    public GroupChannelParams setName(String name) {
        this.name = name;
        return this;
    }

    /** Custom type (label). */
    public GroupChannelParams setCustomType(String customType) {
        this.customType = customType;
        return this;
    }

    /** Channel url; null lets the server pick one. */
    public GroupChannelParams setChannelUrl(String channelUrl) {
        this.channelUrl = channelUrl;
        return this;
    }
}
