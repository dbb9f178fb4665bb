// Stand-in for SendBird's BaseMessage (obfuscated as com.sendbird.android.b): the common part
// of user, file and admin messages kept by the in-memory SendBird stand-in.
// e() message id, f() created-at time in milliseconds.
package com.sendbird.android;

public abstract class b {
    final long messageId;
    final long createdAt;
    final String channelUrl;

    b(long messageId, long createdAt, String channelUrl) {
        this.messageId = messageId;
        this.createdAt = createdAt;
        this.channelUrl = channelUrl;
    }

    /** Message id (0 for a message not yet confirmed by the server). */
    public long e() {
        return messageId;
    }

    /** Created-at time, epoch milliseconds. */
    public long f() {
        return createdAt;
    }
}
