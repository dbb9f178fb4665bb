// Stand-in for Snap Kit's UserDataResponse (com.snapchat.kit.sdk.login.models): data.me of a user query.
package com.snapchat.kit.sdk.login.models;

public class UserDataResponse {
    private final UserData data;

    public UserDataResponse(MeData me) {
        data = new UserData(me);
    }

    public UserData getData() {
        return data;
    }
}
