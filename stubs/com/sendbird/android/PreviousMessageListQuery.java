// Stand-in for SendBird's PreviousMessageListQuery: pages back through one channel's messages
// in the in-memory SendBird stand-in. hasMore() more to load, load(limit, reverse, handler) next
// page (reverse: newest first).
package com.sendbird.android;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PreviousMessageListQuery {
    private final BaseChannel channel;
    private long oldestLoadedId = Long.MAX_VALUE;
    private boolean hasMore = true;

    PreviousMessageListQuery(BaseChannel channel) {
        this.channel = channel;
    }

    public interface MessageListQueryResult {
        void onResult(List<BaseMessage> list, SendBirdException e);
    }

    /** Whether older messages are left to load. */
    public boolean hasMore() {
        return hasMore;
    }

    /** Loads up to limit messages older than those already loaded. */
    public void load(int limit, boolean reverse, final MessageListQueryResult handler) {
        final SendBirdException error = SendBird.checkConnected();
        if (error != null) {
            SendBird.post(() -> handler.onResult(null, error));
            return;
        }
        final List<BaseMessage> page = new ArrayList<>();
        synchronized (SendBirdServer.LOCK) {
            List<BaseMessage> older = new ArrayList<>();
            for (BaseMessage message : channel.messages) {
                if (message.messageId < oldestLoadedId) {
                    older.add(message);
                }
            }
            int from = Math.max(0, older.size() - Math.max(limit, 0));
            page.addAll(older.subList(from, older.size()));
            hasMore = from > 0;
            if (!page.isEmpty()) {
                oldestLoadedId = page.get(0).messageId;
            }
        }
        if (reverse) {
            Collections.reverse(page);
        }
        SendBird.post(() -> handler.onResult(page, null));
    }
}
