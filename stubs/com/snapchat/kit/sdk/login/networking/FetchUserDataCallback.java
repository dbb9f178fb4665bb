// Stand-in for Snap Kit's FetchUserDataCallback (com.snapchat.kit.sdk.login.networking).
package com.snapchat.kit.sdk.login.networking;

import com.snapchat.kit.sdk.login.models.UserDataResponse;

/**
 * Reports a user query's result.
 */
public interface FetchUserDataCallback {
    void onSuccess(UserDataResponse userDataResponse);

    void onFailure(boolean isNetworkError, int statusCode);
}
