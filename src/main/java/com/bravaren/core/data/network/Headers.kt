/*
 * Header names shared by the interceptors in this package, kept within the module by internal.
 * Twelve of the seventeen use the x-app- prefix, platform uses x-platform, and the UTM and
 * user-agent names have none.
 */
package com.bravaren.core.data.network

internal object Headers {
    const val PLATFORM = "x-platform"
    const val USER_TOKEN = "x-app-user-token"
    const val APP_VERSION = "x-app-version"
    const val UTM_MEDIUM = "utm_medium"
    const val UTM_CAMPAIGN = "utm_campaign"
    const val UTM_SOURCE = "utm_source"
    const val REQUEST_ID = "x-app-request-id"
    const val APP_PACKAGE_ID = "x-app-package-id"
    const val CLIENT_TIME = "x-app-client-time"
    const val INTERACTION_STUDIO_ID = "x-app-tid"
    const val DEVICE_ID = "x-app-device-id"
    const val SFMC_MEMBER_ID = "x-app-sfmc-member-id"
    const val APP_REGION = "x-app-region"
    const val SUBSCRIPTION_TIER = "x-app-subscriber-tier"
    const val SUBSCRIPTION_REGION = "x-app-subscription-region"
    const val USER_AGENT = "user-agent"
    const val MEMBER_ID = "x-app-customer-id"
}
