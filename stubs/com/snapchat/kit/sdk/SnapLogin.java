// Stand-in for Snap Kit's SnapLogin (com.snapchat.kit.sdk): Snapchat sign-in. No Snapchat app or
// server can be had here, so a sign-in reports that the user cancelled (onLoginFailed), unless a
// test's own call to setNextResult(...) gave the user the next sign-in returns. Results come back on
// the main thread, as the SDK's would.
package com.snapchat.kit.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.snapchat.kit.sdk.core.controller.LoginStateController;
import com.snapchat.kit.sdk.core.networking.AuthTokenManager;
import com.snapchat.kit.sdk.login.models.MeData;
import com.snapchat.kit.sdk.login.models.UserDataResponse;
import com.snapchat.kit.sdk.login.networking.FetchUserDataCallback;

import java.util.Map;

public class SnapLogin {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final LoginStateController STATE = new LoginStateController();
    private static MeData nextUser;
    private static MeData user;

    private static final AuthTokenManager TOKENS = new AuthTokenManager() {
        @Override
        public void startTokenGrant() {
            MAIN.post(() -> {
                user = nextUser;
                nextUser = null;
                if (user != null) {
                    STATE.notifyLoginSucceeded();
                } else {
                    STATE.notifyLoginFailed();
                }
            });
        }

        @Override
        public void revokeToken() {
            MAIN.post(() -> {
                if (user != null) {
                    user = null;
                    STATE.notifyLogout();
                }
            });
        }
    };

    /** Test hook, called only by tests: the user the next sign-in returns (null: cancelled). */
    public static void setNextResult(String externalId, String displayName, String avatarUrl) {
        nextUser = externalId == null ? null : new MeData(externalId, displayName, avatarUrl);
    }

    public static LoginStateController getLoginStateController(Context context) {
        return STATE;
    }

    public static AuthTokenManager getAuthTokenManager(Context context) {
        return TOKENS;
    }

    public static boolean isUserLoggedIn(Context context) {
        return user != null;
    }

    /** Answers the signed-in user's data (the query asks for display name, external id, bitmoji). */
    public static void fetchUserData(Context context, String query, Map<String, Object> variables, FetchUserDataCallback callback) {
        MAIN.post(() -> {
            if (user != null) {
                callback.onSuccess(new UserDataResponse(user));
            } else {
                callback.onFailure(false, 401);
            }
        });
    }
}
