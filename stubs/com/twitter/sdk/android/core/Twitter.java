// Stand-in for Twitter Kit's Twitter (com.twitter.sdk.android.core): SDK start-up. It keeps the
// configuration and reaches no server.
package com.twitter.sdk.android.core;

public class Twitter {
    private static TwitterConfig config;

    public static void initialize(TwitterConfig twitterConfig) {
        config = twitterConfig;
    }
}
