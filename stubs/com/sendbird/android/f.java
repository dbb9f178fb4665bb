// Stand-in for SendBird's GroupChannelParams (obfuscated as com.sendbird.android.f): the
// settings of a group channel to create, built by chained calls.
package com.sendbird.android;

import java.util.ArrayList;
import java.util.List;

public class f {
    boolean isPublic;
    boolean isDistinct;
    boolean isSuper;
    final List<String> userIds = new ArrayList<>();
    String name;
    String customType;
    String channelUrl;
    String coverUrl;

    public f() {
    }

    /** Public: anyone may join it. */
    public f a(boolean isPublic) {
        this.isPublic = isPublic;
        return this;
    }

    /** Distinct: creating it again with the same members gives the existing channel. */
    public f b(boolean isDistinct) {
        this.isDistinct = isDistinct;
        return this;
    }

    /** Member user ids (the current user is always added). */
    public f a(List<String> userIds) {
        if (userIds != null) {
            this.userIds.addAll(userIds);
        }
        return this;
    }

    /** Super group channel. */
    public f c(boolean isSuper) {
        this.isSuper = isSuper;
        return this;
    }

    /** Name. */
    public f b(String name) {
        this.name = name;
        return this;
    }

    /** Custom type (label). */
    public f c(String customType) {
        this.customType = customType;
        return this;
    }

    /** Channel url; null lets the server pick one. */
    public f a(String channelUrl) {
        this.channelUrl = channelUrl;
        return this;
    }
}
