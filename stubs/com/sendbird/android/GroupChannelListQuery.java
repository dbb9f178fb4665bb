// Stand-in for SendBird's GroupChannelListQuery: pages through the current user's group
// channels of the in-memory SendBird stand-in, latest activity first.
// setIncludeEmpty(Boolean) include empty channels, setLimit(Int) page size, next(handler) next page.
package com.sendbird.android;

import java.util.ArrayList;
import java.util.List;

public class GroupChannelListQuery {
    private boolean includeEmpty;
    private int limit = 20;
    private long before = Long.MAX_VALUE;

    GroupChannelListQuery() {
    }

    public interface GroupChannelListQueryResultHandler {
        void onResult(List<GroupChannel> list, SendBirdException e);
    }

    /** Include channels that have no message yet. */
    public void setIncludeEmpty(boolean includeEmpty) {
        this.includeEmpty = includeEmpty;
    }

    /** Page size. */
    public void setLimit(int limit) {
        this.limit = limit;
    }

    /** Loads the next page. */
    public void next(final GroupChannelListQueryResultHandler handler) {
        final SendBirdException error = SendBird.checkConnected();
        if (error != null) {
            SendBird.post(() -> handler.onResult(null, error));
            return;
        }
        // Like the SDK's token, the next page goes on below the last channel given: channels that
        // moved above it since (a new message, a new channel) are not given twice.
        final List<GroupChannel> page = new ArrayList<>();
        for (GroupChannel channel : SendBirdServer.myGroupChannels(SendBird.currentUser.userId, includeEmpty)) {
            if (channel.activity < before && page.size() < limit) page.add(channel);
        }
        if (!page.isEmpty()) before = page.get(page.size() - 1).activity;
        SendBird.post(() -> handler.onResult(page, null));
    }
}
