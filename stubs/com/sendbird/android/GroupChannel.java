// Stand-in for SendBird's GroupChannel: a channel of members kept by the in-memory SendBird
// stand-in. Static: createChannel(params, handler), getChannel(url, handler),
// createMyGroupChannelListQuery(). Instance: isPublic(), join(handler), leave(handler),
// createPreviousMessageListQuery(), markAsRead(), getCustomType() (label), getCoverUrl(),
// getLastMessage(), getUnreadMessageCount(), getName(), getUrl().
package com.sendbird.android;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GroupChannel extends BaseChannel {
    boolean isPublic;
    boolean isDistinct;
    boolean isSuper;
    final Set<String> memberIds = new LinkedHashSet<>();
    final Map<String, Integer> unread = new HashMap<>();
    BaseMessage lastMessage;
    long activity;

    GroupChannel(String url, String name) {
        super(url, name);
    }

    public interface GroupChannelCreateHandler {
        void onResult(GroupChannel channel, SendBirdException e);
    }

    public interface GroupChannelGetHandler {
        void onResult(GroupChannel channel, SendBirdException e);
    }

    public interface GroupChannelJoinHandler {
        void onResult(SendBirdException e);
    }

    public interface GroupChannelLeaveHandler {
        void onResult(SendBirdException e);
    }

    /** Creates a group channel from params (the current user is a member). */
    public static void createChannel(final GroupChannelParams params, final GroupChannelCreateHandler handler) {
        final SendBirdException error = SendBird.checkConnected();
        if (error != null) {
            SendBird.post(() -> handler.onResult(null, error));
            return;
        }
        List<String> ids = new ArrayList<>(params.userIds);
        ids.add(SendBird.currentUser.userId);
        final GroupChannel channel = SendBirdServer.createGroupChannel(params.channelUrl, params.name,
                params.customType, params.coverUrl, params.isPublic, params.isDistinct, params.isSuper,
                SendBird.currentUser.userId, ids);
        SendBird.post(() -> handler.onResult(channel, null));
    }

    /** Gets a group channel by url. */
    public static void getChannel(final String channelUrl, final GroupChannelGetHandler handler) {
        SendBirdException error = SendBird.checkConnected();
        final GroupChannel channel = error == null ? SendBirdServer.groupChannel(channelUrl) : null;
        if (error == null && channel == null) {
            error = new SendBirdException("Channel not found: " + channelUrl, SendBirdException.ERR_CHANNEL_NOT_FOUND);
        }
        final SendBirdException e = error;
        SendBird.post(() -> handler.onResult(channel, e));
    }

    /** A query over the current user's group channels, latest activity first. */
    public static GroupChannelListQuery createMyGroupChannelListQuery() {
        return new GroupChannelListQuery();
    }

    @Override
    boolean canSend(User user) {
        return user != null && memberIds.contains(user.userId);
    }

    /** Public: anyone may join. */
    public boolean isPublic() {
        return isPublic;
    }

    /** Joins this public channel. */
    public void join(final GroupChannelJoinHandler handler) {
        SendBirdException error = SendBird.checkConnected();
        if (error == null && !isPublic) {
            error = new SendBirdException("Only public channels can be joined", SendBirdException.ERR_NOT_AUTHORIZED);
        }
        if (error == null) {
            SendBirdServer.addMember(this, SendBird.currentUser.userId);
        }
        final SendBirdException e = error;
        SendBird.post(() -> handler.onResult(e));
    }

    /** Leaves this channel. */
    public void leave(final GroupChannelLeaveHandler handler) {
        final SendBirdException error = SendBird.checkConnected();
        if (error == null) {
            SendBirdServer.removeMember(this, SendBird.currentUser.userId);
        }
        SendBird.post(() -> handler.onResult(error));
    }

    /** A query over this channel's messages, from the newest back. */
    public PreviousMessageListQuery createPreviousMessageListQuery() {
        return new PreviousMessageListQuery(this);
    }

    /** Marks every message read for the current user. */
    public void markAsRead() {
        if (SendBird.currentUser != null) {
            SendBirdServer.markAsRead(this, SendBird.currentUser.userId);
        }
    }

    /** Custom type (label). */
    public String getCustomType() {
        return customType;
    }

    /** Cover image url. */
    public String getCoverUrl() {
        return coverUrl;
    }

    /** Last message, or null. */
    public BaseMessage getLastMessage() {
        return lastMessage;
    }

    /** Unread message count of the current user. */
    public int getUnreadMessageCount() {
        if (SendBird.currentUser == null) {
            return 0;
        }
        synchronized (SendBirdServer.LOCK) {
            Integer count = unread.get(SendBird.currentUser.userId);
            return count == null ? 0 : count;
        }
    }

    @Override
    public String toString() {
        return "GroupChannel{" + url + ", " + name + "}";
    }
}
