// Stand-in for SendBird's OpenChannel: a channel anyone may enter (a live room), kept by the
// in-memory SendBird stand-in. getChannel(url, handler) (made on first get, as the app's
// backend would have made it), enter(handler), exit(handler); sending is
// BaseChannel.sendUserMessage(...).
package com.sendbird.android;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Holds the participant ids that enter and exit change under SendBirdServer.LOCK and canSend
 * checks.
 */
public class OpenChannel extends BaseChannel {
    final Set<String> participantIds = new LinkedHashSet<>();

    OpenChannel(String url, String name) {
        super(url, name);
    }

    public interface OpenChannelGetHandler {
        void onResult(OpenChannel channel, SendBirdException e);
    }

    public interface OpenChannelEnterHandler {
        void onResult(SendBirdException e);
    }

    public interface OpenChannelExitHandler {
        void onResult(SendBirdException e);
    }

    public static void getChannel(final String channelUrl, final OpenChannelGetHandler handler) {
        SendBirdException error = SendBird.checkConnected();
        if (error == null && (channelUrl == null || channelUrl.isEmpty())) {
            error = new SendBirdException("Channel url is empty", SendBirdException.ERR_INVALID_PARAMETER);
        }
        // Unlike the SDK, which fails for an unknown url, this stub creates the channel and names
        // it by its url.
        final OpenChannel channel = error == null ? SendBirdServer.createOpenChannel(channelUrl, channelUrl) : null;
        final SendBirdException e = error;
        SendBird.post(() -> handler.onResult(channel, e));
    }

    @Override
    boolean canSend(User user) {
        synchronized (SendBirdServer.LOCK) {
            return user != null && participantIds.contains(user.userId);
        }
    }

    public void enter(final OpenChannelEnterHandler handler) {
        final SendBirdException error = SendBird.checkConnected();
        if (error == null) {
            synchronized (SendBirdServer.LOCK) {
                participantIds.add(SendBird.currentUser.userId);
            }
        }
        SendBird.post(() -> handler.onResult(error));
    }

    public void exit(final OpenChannelExitHandler handler) {
        final SendBirdException error = SendBird.checkConnected();
        if (error == null) {
            synchronized (SendBirdServer.LOCK) {
                participantIds.remove(SendBird.currentUser.userId);
            }
        }
        SendBird.post(() -> handler.onResult(error));
    }

    @Override
    public String toString() {
        return "OpenChannel{" + url + ", " + name + "}";
    }
}
