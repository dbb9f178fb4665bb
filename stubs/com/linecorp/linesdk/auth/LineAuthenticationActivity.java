// Stand-in for the LINE SDK's sign-in screen (com.linecorp.linesdk.auth): no LINE app or server can
// be had here, so it finishes at once reporting that the user cancelled (RESULT_CANCELED), unless a
// test's own call to setNextResult(...) gave the result the next sign-in returns.
package com.linecorp.linesdk.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class LineAuthenticationActivity extends Activity {
    public static final String EXTRA_CHANNEL_ID = "com.linecorp.linesdk.channel_id";

    private static int nextResultCode = Activity.RESULT_CANCELED;
    private static Intent nextResultData;

    /** Test hook, called only by tests: the result (code and data) the next sign-in returns. */
    public static void setNextResult(int resultCode, Intent data) {
        nextResultCode = resultCode;
        nextResultData = data;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(nextResultCode, nextResultData);
        nextResultCode = Activity.RESULT_CANCELED;
        nextResultData = null;
        finish();
    }
}
