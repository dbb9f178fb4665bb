// Stand-in for TalkingData's TCAgent (com.tendcloud.tenddata): analytics events and errors. A no-op:
// it records nothing outside the app.
package com.tendcloud.tenddata;

import android.content.Context;

public class TCAgent {
    public static void setReportUncaughtExceptions(boolean enabled) {
    }

    public static void onEvent(Context context, String eventId) {
    }

    public static void onError(Context context, Throwable throwable) {
    }
}
