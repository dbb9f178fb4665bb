// Stand-in for the LINE SDK's login-intent factory (com.linecorp.linesdk.auth.a, name as the app
// calls it): a(context, channelId) is the intent that starts the LINE sign-in screen.
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;

public class a {
    public static Intent a(Context context, String channelId) {
        return new Intent(context, LineAuthenticationActivity.class)
                .putExtra(LineAuthenticationActivity.EXTRA_CHANNEL_ID, channelId);
    }
}
