/*
 * Implements the AppsFlyer conversion listener, but every callback is empty, so attribution data
 * and failure messages are received and discarded.
 */
package com.caldatia.funny.caldatia.module.main.activity

import com.appsflyer.AppsFlyerConversionListener

internal class AttributionListener : AppsFlyerConversionListener {
    override fun onAppOpenAttribution(attributionData: MutableMap<String, String>?) {}
    override fun onInstallConversionFailure(errorMessage: String?) {}
    override fun onInstallConversionDataLoaded(conversionData: MutableMap<String, String>?) {}
    override fun onAttributionFailure(errorMessage: String?) {}
}
