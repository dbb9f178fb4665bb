// Stand-in for the LINE SDK's LineLoginApi (com.linecorp.linesdk.auth): the intent that starts the
// sign-in screen (LineAuthenticationActivity), and the result it returned.
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;

import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineProfile;

public class LineLoginApi {
    public static Intent getLoginIntent(Context context, String channelId) {
        return new Intent(context, LineAuthenticationActivity.class)
                .putExtra(LineAuthenticationActivity.EXTRA_CHANNEL_ID, channelId);
    }

    public static LineLoginResult getLoginResultFromIntent(Intent intent) {
        // A null intent or a missing user id counts as cancelling; this stub has only SUCCESS and
        // CANCEL, unlike the LINE SDK, whose results can also report errors.
        if (intent == null || intent.getStringExtra(LineAuthenticationActivity.EXTRA_USER_ID) == null) {
            return new LineLoginResult(LineApiResponseCode.CANCEL, null);
        }
        return new LineLoginResult(LineApiResponseCode.SUCCESS, new LineProfile(
                intent.getStringExtra(LineAuthenticationActivity.EXTRA_USER_ID),
                intent.getStringExtra(LineAuthenticationActivity.EXTRA_DISPLAY_NAME),
                intent.getStringExtra(LineAuthenticationActivity.EXTRA_PICTURE_URL)));
    }
}
