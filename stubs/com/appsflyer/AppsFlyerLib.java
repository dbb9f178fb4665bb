// Stand-in for AppsFlyer's AppsFlyerLib (com.appsflyer): the attribution SDK's entry. A no-op: it
// records nothing outside the app. getInstance() is the one tracker, com.appsflyer.h.
package com.appsflyer;

import android.app.Application;
import android.content.Context;

public abstract class AppsFlyerLib {
    public static AppsFlyerLib getInstance() {
        return h.c();
    }

    public abstract AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context);

    public abstract void startTracking(Application application);
}
