// Stand-in for the LINE SDK's LineLoginApi (com.linecorp.linesdk.auth): reads the result the sign-in
// screen (LineAuthenticationActivity) returned.
package com.linecorp.linesdk.auth;

import android.content.Intent;

import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineProfile;

public class LineLoginApi {
    public static LineLoginResult getLoginResultFromIntent(Intent intent) {
        if (intent == null || intent.getStringExtra(LineAuthenticationActivity.EXTRA_USER_ID) == null) {
            return new LineLoginResult(LineApiResponseCode.CANCEL, null);
        }
        return new LineLoginResult(LineApiResponseCode.SUCCESS, new LineProfile(
                intent.getStringExtra(LineAuthenticationActivity.EXTRA_USER_ID),
                intent.getStringExtra(LineAuthenticationActivity.EXTRA_DISPLAY_NAME),
                intent.getStringExtra(LineAuthenticationActivity.EXTRA_PICTURE_URL)));
    }
}
