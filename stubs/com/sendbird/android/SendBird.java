// Stand-in for SendBird's SendBird (com.sendbird.android.SendBird), the chat client: a small
// in-memory replacement (the SendBird server can't be had here). init, connect, disconnect,
// updateCurrentUserInfo, connection state and handlers, addChannelHandler(key, handler) and
// removeChannelHandler(key) for channel handlers (abstract class ChannelHandler). Every callback
// is posted on the main thread, as the SDK does.
// The other side (other users, their messages) is driven through SendBirdServer.
package com.sendbird.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the connected user and the keyed handler maps as static state. connect and disconnect set
 * the user, checkConnected gates the other calls, and every result or event is posted to the main
 * looper, with channel events only while a user is connected.
 */
public class SendBird {
    static volatile String appId;
    static volatile User currentUser;
    static final Map<String, ConnectionHandler> connectionHandlers = new LinkedHashMap<>();
    static final Map<String, ChannelHandler> channelHandlers = new LinkedHashMap<>();

    public enum ConnectionState {
        CONNECTING, OPEN, CLOSED
    }

    public interface ConnectHandler {
        void onConnected(User user, SendBirdException e);
    }

    public interface DisconnectHandler {
        void onDisconnected();
    }

    public interface UserInfoUpdateHandler {
        void onUpdated(SendBirdException e);
    }

    public interface ConnectionHandler {
        void onReconnectStarted();

        void onReconnectSucceeded();

        void onReconnectFailed();
    }

    /**
     * Channel handler: a message received, deleted or updated, a read receipt, a channel changed,
     * typing status, a user entered or exited an open channel, an invitation.
     */
    public abstract static class ChannelHandler {
        public abstract void onMessageReceived(BaseChannel channel, BaseMessage message);

        public void onMessageDeleted(BaseChannel channel, long messageId) {
        }

        public void onMessageUpdated(BaseChannel channel, BaseMessage message) {
        }

        public void onReadReceiptUpdated(GroupChannel channel) {
        }

        public void onChannelChanged(BaseChannel channel) {
        }

        public void onTypingStatusUpdated(GroupChannel channel) {
        }

        public void onUserEntered(OpenChannel channel, User user) {
        }

        public void onUserExited(OpenChannel channel, User user) {
        }

        public void onUserReceivedInvitation(GroupChannel channel, User inviter, List<User> invitees) {
        }
    }

    /**
     * The context is ignored and true is always returned, whereas the SDK uses the context to set
     * itself up.
     */
    public static boolean init(String appId, Context context) {
        SendBird.appId = appId;
        return true;
    }

    public static void connect(final String userId, final ConnectHandler handler) {
        SendBirdException error = null;
        if (appId == null) {
            error = new SendBirdException("SendBird instance hasn't been initialized", SendBirdException.ERR_NOT_INITIALIZED);
        } else if (!SendBirdServer.available) {
            error = new SendBirdException("Network error", SendBirdException.ERR_NETWORK);
        } else if (userId == null || userId.isEmpty()) {
            error = new SendBirdException("User id is empty", SendBirdException.ERR_INVALID_PARAMETER);
        }
        if (error != null) {
            final SendBirdException e = error;
            post(() -> { if (handler != null) handler.onConnected(null, e); });
            return;
        }
        final User user = SendBirdServer.createUser(userId, null, null);
        currentUser = user;
        post(() -> { if (handler != null) handler.onConnected(user, null); });
    }

    public static void disconnect(final DisconnectHandler handler) {
        currentUser = null;
        post(() -> { if (handler != null) handler.onDisconnected(); });
    }

    public static void updateCurrentUserInfo(String nickname, String profileUrl, final UserInfoUpdateHandler handler) {
        final SendBirdException error = checkConnected();
        if (error == null) {
            SendBirdServer.createUser(currentUser.userId, nickname, profileUrl);
        }
        post(() -> { if (handler != null) handler.onUpdated(error); });
    }

    /**
     * Never gives CONNECTING here, unlike the SDK, which reports it while a connection is being
     * made.
     */
    public static ConnectionState getConnectionState() {
        return currentUser != null && SendBirdServer.available ? ConnectionState.OPEN : ConnectionState.CLOSED;
    }

    public static void addConnectionHandler(String id, ConnectionHandler handler) {
        synchronized (connectionHandlers) {
            connectionHandlers.put(id, handler);
        }
    }

    public static void removeConnectionHandler(String id) {
        synchronized (connectionHandlers) {
            connectionHandlers.remove(id);
        }
    }

    /** Adds (or replaces) the channel handler under this key. */
    public static void addChannelHandler(String id, ChannelHandler handler) {
        synchronized (channelHandlers) {
            channelHandlers.put(id, handler);
        }
    }

    public static void removeChannelHandler(String id) {
        synchronized (channelHandlers) {
            channelHandlers.remove(id);
        }
    }

    // ---- inside the stand-in ----

    static SendBirdException checkConnected() {
        if (!SendBirdServer.available) {
            return new SendBirdException("Network error", SendBirdException.ERR_NETWORK);
        }
        if (currentUser == null) {
            return new SendBirdException("Connection must be made before this call", SendBirdException.ERR_CONNECTION_REQUIRED);
        }
        return null;
    }

    /** Hands one event to every channel handler, on the main thread, while connected. */
    static void dispatch(final HandlerCall call) {
        if (currentUser == null) {
            return;
        }
        final List<ChannelHandler> handlers;
        synchronized (channelHandlers) {
            handlers = new ArrayList<>(channelHandlers.values());
        }
        for (final ChannelHandler handler : handlers) {
            post(() -> call.on(handler));
        }
    }

    /**
     * Reconnection events come only from SendBirdServer.reconnect, unlike the SDK, which starts
     * reconnecting by itself when the network drops.
     */
    static void dispatchConnection(final int event) {
        final List<ConnectionHandler> handlers;
        synchronized (connectionHandlers) {
            handlers = new ArrayList<>(connectionHandlers.values());
        }
        for (final ConnectionHandler handler : handlers) {
            post(() -> {
                if (event == 0) handler.onReconnectStarted();
                else if (event == 1) handler.onReconnectSucceeded();
                else handler.onReconnectFailed();
            });
        }
    }

    interface HandlerCall {
        void on(ChannelHandler handler);
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    static void resetClient() {
        currentUser = null;
        synchronized (connectionHandlers) {
            connectionHandlers.clear();
        }
        synchronized (channelHandlers) {
            channelHandlers.clear();
        }
    }
}
