// Stand-in for the LINE SDK's sign-in screen (com.linecorp.linesdk.auth): no LINE app or server can
// be had here, so it finishes at once reporting that the user cancelled (RESULT_CANCELED), unless a
// test's own call to setNextResult(...) gave the user the next sign-in returns.
package com.linecorp.linesdk.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class LineAuthenticationActivity extends Activity {
    public static final String EXTRA_CHANNEL_ID = "com.linecorp.linesdk.channel_id";
    static final String EXTRA_USER_ID = "com.linecorp.linesdk.user_id";
    static final String EXTRA_DISPLAY_NAME = "com.linecorp.linesdk.display_name";
    static final String EXTRA_PICTURE_URL = "com.linecorp.linesdk.picture_url";

    private static Intent nextUser;

    /** Test hook, called only by tests: the user the next sign-in returns (userId null: cancelled). */
    public static void setNextResult(String userId, String displayName, String pictureUrl) {
        nextUser = userId == null ? null : new Intent().putExtra(EXTRA_USER_ID, userId)
                .putExtra(EXTRA_DISPLAY_NAME, displayName).putExtra(EXTRA_PICTURE_URL, pictureUrl);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(nextUser != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED, nextUser);
        nextUser = null;
        finish();
    }
}
