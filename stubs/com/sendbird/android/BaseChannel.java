// Stand-in for SendBird's BaseChannel: what group and open channels of the in-memory SendBird
// stand-in share: url, name, stored messages, and sending a user message (sendUserMessage) or a
// file (sendFileMessage), whose result reaches the handler on the main thread.
package com.sendbird.android;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseChannel {
    final String url;
    String name;
    String coverUrl = "";
    String customType = "";
    final long createdAt;
    final List<BaseMessage> messages = new ArrayList<>();

    BaseChannel(String url, String name) {
        this.url = url;
        this.name = name == null ? "" : name;
        this.createdAt = System.currentTimeMillis();
    }

    public interface SendUserMessageHandler {
        void onSent(UserMessage message, SendBirdException e);
    }

    public interface SendFileMessageWithProgressHandler {
        void onProgress(int bytesSent, int totalBytesSent, int totalBytesToSend);

        void onSent(FileMessage message, SendBirdException e);
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    /** Whether the current user may send here (member of a group channel, inside an open channel). */
    abstract boolean canSend(User user);

    /**
     * Sends a text with data and custom type. Returns the temporary message at once (id 0); the
     * handler gets the stored message, or an error, on the main thread.
     */
    public UserMessage sendUserMessage(String text, String data, String customType, final SendUserMessageHandler handler) {
        final User me = SendBird.currentUser;
        final String requestId = SendBirdServer.newRequestId();
        final UserMessage temp = new UserMessage(0, System.currentTimeMillis(), url, text, data, customType, me, requestId);
        SendBirdException error = SendBird.checkConnected();
        if (error == null && !canSend(me)) {
            error = new SendBirdException("The current user is not in the channel " + url, SendBirdException.ERR_NOT_AUTHORIZED);
        }
        if (error != null) {
            final SendBirdException e = error;
            SendBird.post(() -> { if (handler != null) handler.onSent(temp, e); });
            return temp;
        }
        final UserMessage sent = SendBirdServer.storeUserMessage(this, me, text, data, customType, requestId);
        SendBird.post(() -> { if (handler != null) handler.onSent(sent, null); });
        return temp;
    }

    /** Sends a plain text. */
    public UserMessage sendUserMessage(String text, SendUserMessageHandler handler) {
        return sendUserMessage(text, null, null, handler);
    }

    /**
     * Sends a file with its name, mime type (such as "image/png"), size, data and custom type. The
     * server keeps it where it lies, so the message url is the file's path. Returns the temporary
     * message at once (id 0, the same request id as the sent one); the handler gets the upload
     * progress and then the stored message, or an error, on the main thread.
     */
    public FileMessage sendFileMessage(File file, String name, String type, int size, String data, String customType,
                                       final SendFileMessageWithProgressHandler handler) {
        final User me = SendBird.currentUser;
        final String requestId = SendBirdServer.newRequestId();
        final String path = file.getAbsolutePath();
        final FileMessage temp = new FileMessage(0, System.currentTimeMillis(), url, path, name, type, size, data,
                customType, me, requestId);
        SendBirdException error = SendBird.checkConnected();
        if (error == null && !canSend(me)) {
            error = new SendBirdException("The current user is not in the channel " + url, SendBirdException.ERR_NOT_AUTHORIZED);
        }
        if (error == null && !file.isFile()) {
            error = new SendBirdException("No file " + path, SendBirdException.ERR_INVALID_PARAMETER);
        }
        if (error != null) {
            final SendBirdException e = error;
            SendBird.post(() -> handler.onSent(temp, e));
            return temp;
        }
        final FileMessage sent = SendBirdServer.storeFileMessage(this, me, path, name, type, size, data, customType, requestId);
        SendBird.post(() -> {
            handler.onProgress(size, size, size);
            handler.onSent(sent, null);
        });
        return temp;
    }
}
