// Stand-in for SendBird's UserMessage: a text message with data and custom type, as the
// in-memory SendBird stand-in stores it. getMessage() text, getData(), getSender(),
// getRequestId(), getCustomType() (getMessageId() and getCreatedAt() come from BaseMessage).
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
    public String getMessage() {
        return message;
    }

    /** Data (free text, JSON in this app). */
    public String getData() {
        return data;
    }

    /** Sender. */
    public User getSender() {
        return sender;
    }

    /** Request id, shared by the temporary message and the sent one. */
    public String getRequestId() {
        return requestId;
    }

    /** Custom type. */
    public String getCustomType() {
        return customType;
    }

    @Override
    public String toString() {
        return "UserMessage{" + messageId + ", " + message + ", " + customType + "}";
    }
}
