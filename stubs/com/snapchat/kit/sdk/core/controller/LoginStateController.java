// Stand-in for Snap Kit's LoginStateController (com.snapchat.kit.sdk.core.controller): tells its
// listeners when the user signs in, fails to or signs out.
package com.snapchat.kit.sdk.core.controller;

import java.util.ArrayList;
import java.util.List;

/**
 * Listeners are called in the order added. The loop runs over a copy, so a listener may remove
 * itself while being notified.
 */
public class LoginStateController {
    public interface OnLoginStateChangedListener {
        void onLoginSucceeded();

        void onLoginFailed();

        void onLogout();
    }

    private final List<OnLoginStateChangedListener> listeners = new ArrayList<>();

    public void addOnLoginStateChangedListener(OnLoginStateChangedListener listener) {
        listeners.add(listener);
    }

    public void removeOnLoginStateChangedListener(OnLoginStateChangedListener listener) {
        listeners.remove(listener);
    }

    public void notifyLoginSucceeded() {
        for (OnLoginStateChangedListener l : new ArrayList<>(listeners)) l.onLoginSucceeded();
    }

    public void notifyLoginFailed() {
        for (OnLoginStateChangedListener l : new ArrayList<>(listeners)) l.onLoginFailed();
    }

    public void notifyLogout() {
        for (OnLoginStateChangedListener l : new ArrayList<>(listeners)) l.onLogout();
    }
}
