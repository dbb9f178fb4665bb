// Stand-in for SendBird's User (com.sendbird.android.User): a chat user as the in-memory
// SendBird stand-in keeps it. Only the members the app calls: getUserId(), getNickname(),
// getProfileUrl().
package com.sendbird.android;

public class User {
    final String userId;
    String nickname;
    String profileUrl;

    User(String userId, String nickname, String profileUrl) {
        this.userId = userId;
        this.nickname = nickname == null ? "" : nickname;
        this.profileUrl = profileUrl == null ? "" : profileUrl;
    }

    /** User id. */
    public String getUserId() {
        return userId;
    }

    /** Nickname. */
    public String getNickname() {
        return nickname;
    }

    /** Profile image url. */
    public String getProfileUrl() {
        return profileUrl;
    }

    @Override
    public String toString() {
        return "User{" + userId + ", " + nickname + "}";
    }
}
