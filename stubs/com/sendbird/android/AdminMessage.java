// Stand-in for SendBird's AdminMessage: a message the server side sends without a sender.
// getMessage() text, getData() data.
package com.sendbird.android;

public class AdminMessage extends BaseMessage {
    final String message;
    final String data;
    final String customType;

    AdminMessage(long messageId, long createdAt, String channelUrl, String message, String data, String customType) {
        super(messageId, createdAt, channelUrl);
        this.message = message == null ? "" : message;
        this.data = data == null ? "" : data;
        this.customType = customType == null ? "" : customType;
    }

    /** Text. */
    public String getMessage() {
        return message;
    }

    /** Data. */
    public String getData() {
        return data;
    }

    @Override
    public String toString() {
        return "AdminMessage{" + messageId + ", " + message + "}";
    }
}
