// Stand-in for SendBird's AdminMessage (obfuscated as com.sendbird.android.a): a message the
// server side sends without a sender. b() text, c() data.
package com.sendbird.android;

public class a extends BaseMessage {
    final String message;
    final String data;
    final String customType;

    a(long messageId, long createdAt, String channelUrl, String message, String data, String customType) {
        super(messageId, createdAt, channelUrl);
        this.message = message == null ? "" : message;
        this.data = data == null ? "" : data;
        this.customType = customType == null ? "" : customType;
    }

    /** Text. */
    public String b() {
        return message;
    }

    /** Data. */
    public String c() {
        return data;
    }

    @Override
    public String toString() {
        return "AdminMessage{" + messageId + ", " + message + "}";
    }
}
