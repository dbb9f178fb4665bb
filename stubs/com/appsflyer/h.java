// Stand-in for AppsFlyer's tracker (com.appsflyer.h, name as the app calls it): c() is the one
// instance, a(Context, String, Map) tracks an in-app event. A no-op: nothing leaves the app.
package com.appsflyer;

import android.app.Application;
import android.content.Context;

import java.util.Map;

public class h extends AppsFlyerLib {
    private static final h INSTANCE = new h();

    public static h c() {
        return INSTANCE;
    }

    @Override
    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        return this;
    }

    @Override
    public void startTracking(Application application) {
    }

    public void a(Context context, String eventName, Map<String, ?> eventValues) {
    }
}
