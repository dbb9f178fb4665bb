// Stand-in for SendBird's User (com.sendbird.android.User): a chat user as the in-memory
// SendBird stand-in keeps it. Only the members the app calls: c() user id, d() nickname,
// e() profile url.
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
    public String c() {
        return userId;
    }

    /** Nickname. */
    public String d() {
        return nickname;
    }

    /** Profile image url. */
    public String e() {
        return profileUrl;
    }

    @Override
    public String toString() {
        return "User{" + userId + ", " + nickname + "}";
    }
}
