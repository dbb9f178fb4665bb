// Stand-in for SendBird's UserMessage: a text message with data and custom type, as the
// in-memory SendBird stand-in stores it. b() text, c() data, d() sender, i() request id,
// j() custom type (getMessageId() and getCreatedAt() come from BaseMessage).
package com.sendbird.android;

public class UserMessage extends BaseMessage {
    final String message;
    final String data;
    final String customType;
    final User sender;
    final String requestId;

    UserMessage(long messageId, long createdAt, String channelUrl, String message, String data,
                String customType, User sender, String requestId) {
        super(messageId, createdAt, channelUrl);
        this.message = message == null ? "" : message;
        this.data = data == null ? "" : data;
        this.customType = customType == null ? "" : customType;
        this.sender = sender;
        this.requestId = requestId == null ? "" : requestId;
    }

    /** Text. */
    public String b() {
        return message;
    }

    /** Data (free text, JSON in this app). */
    public String c() {
        return data;
    }

    /** Sender. */
    public User d() {
        return sender;
    }

    /** Request id, shared by the temporary message and the sent one. */
    public String i() {
        return requestId;
    }

    /** Custom type. */
    public String j() {
        return customType;
    }

    @Override
    public String toString() {
        return "UserMessage{" + messageId + ", " + message + ", " + customType + "}";
    }
}
