// Stand-in for SendBird's GroupChannelListQuery: pages through the current user's group
// channels of the in-memory SendBird stand-in, latest activity first.
// a(Boolean) include empty channels, a(Int) page size, a(handler) next page.
package com.sendbird.android;

import java.util.List;

public class GroupChannelListQuery {
    private boolean includeEmpty;
    private int limit = 20;
    private int offset;
    private boolean hasNext = true;

    GroupChannelListQuery() {
    }

    public interface GroupChannelListQueryResultHandler {
        void onResult(List<GroupChannel> list, SendBirdException e);
    }

    /** Include channels that have no message yet. */
    public void a(boolean includeEmpty) {
        this.includeEmpty = includeEmpty;
    }

    /** Page size. */
    public void a(int limit) {
        this.limit = limit;
    }

    /** Loads the next page. */
    public void a(final GroupChannelListQueryResultHandler handler) {
        final SendBirdException error = SendBird.checkConnected();
        if (error != null) {
            SendBird.post(() -> handler.onResult(null, error));
            return;
        }
        List<GroupChannel> all = SendBirdServer.myGroupChannels(SendBird.currentUser.userId, includeEmpty);
        int from = Math.min(offset, all.size());
        int to = hasNext ? Math.min(from + limit, all.size()) : from;
        final List<GroupChannel> page = new java.util.ArrayList<>(all.subList(from, to));
        offset = to;
        hasNext = to < all.size();
        SendBird.post(() -> handler.onResult(page, null));
    }
}
