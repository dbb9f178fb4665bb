// Stand-in for SendBird's FileMessage: a file (picture, video, record, ...) sent to a channel,
// as the in-memory SendBird stand-in stores it. getRequestId(), getSender(), getUrl(), getType()
// (getMessageId() and getCreatedAt() come from BaseMessage).
package com.sendbird.android;

public class FileMessage extends BaseMessage {
    final String url;
    final String name;
    final String type;
    final int size;
    final String data;
    final String customType;
    final User sender;
    final String requestId;

    FileMessage(long messageId, long createdAt, String channelUrl, String url, String name,
                String type, int size, String data, String customType, User sender, String requestId) {
        super(messageId, createdAt, channelUrl);
        this.url = url == null ? "" : url;
        this.name = name == null ? "" : name;
        this.type = type == null ? "" : type;
        this.size = size;
        this.data = data == null ? "" : data;
        this.customType = customType == null ? "" : customType;
        this.sender = sender;
        this.requestId = requestId == null ? "" : requestId;
    }

    /** Request id, shared by the temporary message and the sent one. */
    public String getRequestId() {
        return requestId;
    }

    public User getSender() {
        return sender;
    }

    public String getUrl() {
        return url;
    }

    /** Mime type, e.g. "image/png", "video/mp4". */
    public String getType() {
        return type;
    }

    @Override
    public String toString() {
        return "FileMessage{" + messageId + ", " + name + ", " + type + "}";
    }
}
