// Stand-in for the SendBird server (no class of the SendBird SDK): the in-memory store behind
// the SendBird stand-in, and the server-side entry point through which a run or a test plays
// the OTHER users: create users and channels, send user, file and admin messages, delete a
// message, enter or leave an open channel, drop the network. What they do reaches the app's
// channel handlers on the main thread, as SendBird's push would.
package com.sendbird.android;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

public final class SendBirdServer {
    static final Object LOCK = new Object();
    static volatile boolean available = true;
    private static final Map<String, User> users = new LinkedHashMap<>();
    private static final Map<String, GroupChannel> groupChannels = new LinkedHashMap<>();
    private static final Map<String, OpenChannel> openChannels = new LinkedHashMap<>();
    private static final AtomicLong ids = new AtomicLong();

    private SendBirdServer() {
    }

    // ---- server-side entry points (runs and tests) ----

    /** Forgets every user, channel and message, disconnects the client and drops its handlers. */
    public static void reset() {
        synchronized (LOCK) {
            users.clear();
            groupChannels.clear();
            openChannels.clear();
            available = true;
        }
        SendBird.resetClient();
    }

    /** false: the network is down, so connecting and every call fail (code 800120). */
    public static void setAvailable(boolean isAvailable) {
        available = isAvailable;
    }

    /** Creates a user, or updates the nickname / profile url (a null value keeps the old one). */
    public static User createUser(String userId, String nickname, String profileUrl) {
        synchronized (LOCK) {
            User user = users.get(userId);
            if (user == null) {
                user = new User(userId, nickname == null ? userId : nickname, profileUrl);
                users.put(userId, user);
            } else {
                if (nickname != null) user.nickname = nickname;
                if (profileUrl != null) user.profileUrl = profileUrl;
            }
            return user;
        }
    }

    /**
     * Creates a group channel made by creatorId for these members (url null: one is picked).
     * A connected app user among the members other than the creator gets the invitation event.
     */
    public static GroupChannel createGroupChannel(String channelUrl, String name, String customType,
                                                  boolean isPublic, String creatorId, String... memberIds) {
        List<String> members = new ArrayList<>(Arrays.asList(memberIds));
        members.add(creatorId);
        final GroupChannel channel = createGroupChannel(channelUrl, name, customType, null, isPublic,
                false, false, creatorId, members);
        final User me = SendBird.currentUser;
        if (me != null && !me.userId.equals(creatorId) && channel.memberIds.contains(me.userId)) {
            final User inviter = user(creatorId);
            final List<User> invitees = new ArrayList<>();
            for (String id : memberIds) invitees.add(user(id));
            SendBird.dispatch(h -> h.onUserReceivedInvitation(channel, inviter, invitees));
        }
        return channel;
    }

    /** Creates an open channel, or gives the one with this url. */
    public static OpenChannel createOpenChannel(String channelUrl, String name) {
        synchronized (LOCK) {
            OpenChannel channel = openChannels.get(channelUrl);
            if (channel == null) {
                channel = new OpenChannel(channelUrl, name);
                openChannels.put(channelUrl, channel);
            }
            return channel;
        }
    }

    /** Another user (made if unknown) sends a text with data and custom type to a group or open channel. */
    public static UserMessage sendUserMessage(String channelUrl, String senderId, String text, String data, String customType) {
        BaseChannel channel = requireChannel(channelUrl);
        User sender = createUser(senderId, null, null);
        joinAsSender(channel, senderId);
        return storeUserMessage(channel, sender, text, data, customType, newRequestId());
    }

    /** Another user sends a file (url, name, mime type such as "image/png") with data and custom type. */
    public static FileMessage sendFileMessage(String channelUrl, String senderId, String url, String name,
                                              String type, String data, String customType) {
        BaseChannel channel = requireChannel(channelUrl);
        User sender = createUser(senderId, null, null);
        joinAsSender(channel, senderId);
        return storeFileMessage(channel, sender, url, name, type, 0, data, customType, newRequestId());
    }

    /** The server (no sender) posts an admin message. */
    public static AdminMessage sendAdminMessage(String channelUrl, String text, String data, String customType) {
        BaseChannel channel = requireChannel(channelUrl);
        AdminMessage message;
        synchronized (LOCK) {
            message = new AdminMessage(ids.incrementAndGet(), System.currentTimeMillis(), channelUrl, text, data, customType);
        }
        store(channel, message, null);
        return message;
    }

    /** Deletes a message; the app's handlers hear of it. */
    public static boolean deleteMessage(String channelUrl, final long messageId) {
        final BaseChannel channel = requireChannel(channelUrl);
        boolean removed = false;
        synchronized (LOCK) {
            for (int i = 0; i < channel.messages.size(); i++) {
                if (channel.messages.get(i).messageId == messageId) {
                    channel.messages.remove(i);
                    removed = true;
                    break;
                }
            }
            if (removed && channel instanceof GroupChannel) {
                GroupChannel group = (GroupChannel) channel;
                group.lastMessage = channel.messages.isEmpty() ? null : channel.messages.get(channel.messages.size() - 1);
            }
        }
        if (removed && isVisible(channel)) {
            SendBird.dispatch(h -> h.onMessageDeleted(channel, messageId));
        }
        return removed;
    }

    /** Another user enters an open channel. */
    public static void enterOpenChannel(String channelUrl, String userId) {
        final OpenChannel channel = createOpenChannel(channelUrl, channelUrl);
        final User user = createUser(userId, null, null);
        synchronized (LOCK) {
            channel.participantIds.add(userId);
        }
        if (isVisible(channel)) SendBird.dispatch(h -> h.onUserEntered(channel, user));
    }

    /** Another user leaves an open channel. */
    public static void exitOpenChannel(String channelUrl, String userId) {
        final OpenChannel channel = createOpenChannel(channelUrl, channelUrl);
        final User user = createUser(userId, null, null);
        synchronized (LOCK) {
            channel.participantIds.remove(userId);
        }
        if (isVisible(channel)) SendBird.dispatch(h -> h.onUserExited(channel, user));
    }

    /** The connection drops and comes back: connection handlers hear started, then succeeded. */
    public static void reconnect() {
        SendBird.dispatchConnection(0);
        SendBird.dispatchConnection(available ? 1 : 2);
    }

    public static GroupChannel getGroupChannel(String channelUrl) {
        return groupChannel(channelUrl);
    }

    public static OpenChannel getOpenChannel(String channelUrl) {
        synchronized (LOCK) {
            return openChannels.get(channelUrl);
        }
    }

    /** The group channels this user is a member of, latest activity first. */
    public static List<GroupChannel> getGroupChannels(String userId) {
        return myGroupChannels(userId, true);
    }

    /** A channel's messages, oldest first. */
    public static List<BaseMessage> getMessages(String channelUrl) {
        BaseChannel channel = requireChannel(channelUrl);
        synchronized (LOCK) {
            return new ArrayList<>(channel.messages);
        }
    }

    /** The connected app user's id, or null. */
    public static String getConnectedUserId() {
        User me = SendBird.currentUser;
        return me == null ? null : me.userId;
    }

    // ---- inside the stand-in ----

    static String newRequestId() {
        return "req_" + ids.incrementAndGet() + "_" + System.nanoTime();
    }

    static User user(String userId) {
        return createUser(userId, null, null);
    }

    static GroupChannel groupChannel(String channelUrl) {
        synchronized (LOCK) {
            return groupChannels.get(channelUrl);
        }
    }

    private static BaseChannel requireChannel(String channelUrl) {
        synchronized (LOCK) {
            BaseChannel channel = groupChannels.get(channelUrl);
            if (channel == null) channel = openChannels.get(channelUrl);
            if (channel == null) throw new IllegalArgumentException("No channel " + channelUrl);
            return channel;
        }
    }

    private static void joinAsSender(BaseChannel channel, String senderId) {
        synchronized (LOCK) {
            if (channel instanceof GroupChannel) {
                ((GroupChannel) channel).memberIds.add(senderId);
            } else {
                ((OpenChannel) channel).participantIds.add(senderId);
            }
        }
    }

    static GroupChannel createGroupChannel(String channelUrl, String name, String customType, String coverUrl,
                                           boolean isPublic, boolean isDistinct, boolean isSuper,
                                           String creatorId, List<String> memberIds) {
        synchronized (LOCK) {
            Set<String> members = new LinkedHashSet<>(memberIds);
            for (String id : members) createUser(id, null, null);
            GroupChannel channel = channelUrl == null ? null : groupChannels.get(channelUrl);
            if (channel == null && isDistinct && !isPublic) {
                for (GroupChannel existing : groupChannels.values()) {
                    if (existing.isDistinct && !existing.isPublic && existing.memberIds.equals(members)) {
                        channel = existing;
                        break;
                    }
                }
            }
            if (channel != null) {
                channel.memberIds.addAll(members);
                return channel;
            }
            String url = channelUrl != null ? channelUrl : "sendbird_group_channel_" + ids.incrementAndGet();
            channel = new GroupChannel(url, name == null || name.isEmpty() ? "Group Channel" : name);
            if (customType != null) channel.customType = customType;
            if (coverUrl != null) channel.coverUrl = coverUrl;
            channel.isPublic = isPublic;
            channel.isDistinct = isDistinct;
            channel.isSuper = isSuper;
            channel.memberIds.addAll(members);
            channel.activity = ids.incrementAndGet();
            groupChannels.put(url, channel);
            return channel;
        }
    }

    static void addMember(GroupChannel channel, String userId) {
        synchronized (LOCK) {
            createUser(userId, null, null);
            channel.memberIds.add(userId);
        }
    }

    static void removeMember(GroupChannel channel, String userId) {
        synchronized (LOCK) {
            channel.memberIds.remove(userId);
            channel.unread.remove(userId);
        }
    }

    static void markAsRead(GroupChannel channel, String userId) {
        synchronized (LOCK) {
            channel.unread.put(userId, 0);
        }
    }

    static List<GroupChannel> myGroupChannels(String userId, boolean includeEmpty) {
        synchronized (LOCK) {
            List<GroupChannel> list = new ArrayList<>();
            for (GroupChannel channel : groupChannels.values()) {
                if (channel.memberIds.contains(userId) && (includeEmpty || channel.lastMessage != null)) {
                    list.add(channel);
                }
            }
            Collections.sort(list, (x, y) -> Long.compare(y.activity, x.activity));
            return list;
        }
    }

    /** Stores a user message sent by the app (BaseChannel.sendUserMessage) or by another user. */
    static UserMessage storeUserMessage(BaseChannel channel, User sender, String text, String data,
                                        String customType, String requestId) {
        UserMessage message;
        synchronized (LOCK) {
            message = new UserMessage(ids.incrementAndGet(), System.currentTimeMillis(), channel.url, text, data,
                    customType, sender, requestId);
        }
        store(channel, message, sender);
        return message;
    }

    /** Stores a file message sent by the app (BaseChannel.sendFileMessage) or by another user. */
    static FileMessage storeFileMessage(BaseChannel channel, User sender, String url, String name, String type,
                                        int size, String data, String customType, String requestId) {
        FileMessage message;
        synchronized (LOCK) {
            message = new FileMessage(ids.incrementAndGet(), System.currentTimeMillis(), channel.url, url, name,
                    type, size, data, customType, sender, requestId);
        }
        store(channel, message, sender);
        return message;
    }

    /**
     * Adds the message to the channel. Members other than the sender get it as unread. The app's
     * handlers get it as received when someone else sent it; a group channel also reports itself
     * changed (new last message), for the app's own messages too.
     */
    private static void store(final BaseChannel channel, final BaseMessage message, User sender) {
        synchronized (LOCK) {
            channel.messages.add(message);
            if (channel instanceof GroupChannel) {
                GroupChannel group = (GroupChannel) channel;
                group.lastMessage = message;
                group.activity = ids.incrementAndGet();
                for (String id : group.memberIds) {
                    if (sender == null || !id.equals(sender.userId)) {
                        Integer count = group.unread.get(id);
                        group.unread.put(id, count == null ? 1 : count + 1);
                    }
                }
            }
        }
        User me = SendBird.currentUser;
        if (!isVisible(channel)) {
            return;
        }
        boolean fromMe = sender != null && me != null && sender.userId.equals(me.userId);
        if (!fromMe) {
            SendBird.dispatch(h -> h.onMessageReceived(channel, message));
        }
        if (channel instanceof GroupChannel) {
            SendBird.dispatch(h -> h.onChannelChanged(channel));
        }
    }

    /** Whether the connected app user is in this channel (member, or inside the open channel). */
    private static boolean isVisible(BaseChannel channel) {
        User me = SendBird.currentUser;
        if (me == null) return false;
        synchronized (LOCK) {
            if (channel instanceof GroupChannel) return ((GroupChannel) channel).memberIds.contains(me.userId);
            return ((OpenChannel) channel).participantIds.contains(me.userId);
        }
    }
}
