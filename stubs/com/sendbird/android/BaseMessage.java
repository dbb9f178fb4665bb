// Stand-in for SendBird's BaseMessage: the common part of user, file and admin messages kept by
// the in-memory SendBird stand-in. getMessageId(), getCreatedAt() (time in milliseconds).
package com.sendbird.android;

public abstract class BaseMessage {
    final long messageId;
    final long createdAt;
    final String channelUrl;

    BaseMessage(long messageId, long createdAt, String channelUrl) {
        this.messageId = messageId;
        this.createdAt = createdAt;
        this.channelUrl = channelUrl;
    }

    /** Message id (0 for a message not yet confirmed by the server). */
    public long getMessageId() {
        return messageId;
    }

    /** Created-at time, epoch milliseconds. */
    public long getCreatedAt() {
        return createdAt;
    }
}
