// Stand-in for AppsFlyer's AppsFlyerConversionListener (com.appsflyer): install attribution
// callbacks. The stand-in never calls them: it records nothing and reaches no server.
package com.appsflyer;

import java.util.Map;

public interface AppsFlyerConversionListener {
    void onInstallConversionDataLoaded(Map<String, String> conversionData);

    void onInstallConversionFailure(String errorMessage);

    void onAppOpenAttribution(Map<String, String> attributionData);

    void onAttributionFailure(String errorMessage);
}
