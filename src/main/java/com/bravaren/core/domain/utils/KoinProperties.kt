package com.bravaren.core.domain.utils

import org.koin.core.scope.Scope

/**
 * Reads string settings from Koin properties in the given scope. Each getter looks up its key on
 * every call.
 */
class KoinProperties(
    private val scope: Scope
) {

    companion object {
        /**
         * Public so other code can refer to this property key.
         */
        const val API_URL = "api_url"

        /**
         * Holds the build flavour, which is compared against the three values below.
         */
        private const val KOIN_FLAVOUR = "koin_flavour"

        private const val KOIN_FLAVOUR_PROD = "production"
        private const val KOIN_FLAVOUR_DEVELOP = "development"
        private const val KOIN_FLAVOUR_CANARY = "canary"

        private const val PORTAL_URL = "customer_portal_url"
        private const val PORTAL_USERNAME = "customer_portal_username"
        private const val PORTAL_PASSWORD = "customer_portal_password"
        private const val BFF_API_DOMAIN = "bff_api_domain"
        private const val NEWRELIC_APPLICATION_TOKEN = "newrelic_application_token"
        private const val GOOGLE_PAY_ENVIRONMENT = "google_pay_environment"
        private const val EDM_URL="edm_url"
        private const val PAYMENT_SUPPORT_EMAIL = "payment_support_email"
        private const val IMAGE_HOST = "media_service_host"

        private const val SNOWPLOW_COLLECTOR_URL = "snowplow_collector_url"
    }

    fun getApiUrl(): String = scope.getProperty(API_URL)

    fun getBffApiDomain(): String = scope.getProperty(BFF_API_DOMAIN)

    fun getPortalUrl(): String = scope.getProperty(PORTAL_URL)

    fun getPortalUsername(): String = scope.getProperty(PORTAL_USERNAME)

    fun getPortalPassword(): String = scope.getProperty(PORTAL_PASSWORD)

    fun getEdmUrl(): String = scope.getProperty(EDM_URL)

    fun getNewrelicApplicationToken(): String = scope.getProperty(NEWRELIC_APPLICATION_TOKEN)

    fun getGooglePayEnvironment(): String = scope.getProperty(GOOGLE_PAY_ENVIRONMENT)

    fun getPaymentSupportEmail(): String = scope.getProperty(PAYMENT_SUPPORT_EMAIL)

    fun getImageHost(): String = scope.getProperty(IMAGE_HOST)

    fun getSnowplowCollectorUrl(): String = scope.getProperty(SNOWPLOW_COLLECTOR_URL)

    /**
     * Compares the same value as isProductionEnvironment, so the two always agree.
     */
    fun isEnvironmentMatching(): Boolean = KOIN_FLAVOUR_PROD.equals(scope.getProperty(KOIN_FLAVOUR))


    /**
     * The constant is the receiver, so the lookup result is never dereferenced. Only the exact
     * text "production" matches.
     */
    fun isProductionEnvironment(): Boolean = KOIN_FLAVOUR_PROD.equals(scope.getProperty(KOIN_FLAVOUR))

    fun isDevelopmentEnvironment(): Boolean = KOIN_FLAVOUR_DEVELOP.equals(scope.getProperty(KOIN_FLAVOUR))

    fun isCanaryEnvironment(): Boolean = KOIN_FLAVOUR_CANARY.equals(scope.getProperty(KOIN_FLAVOUR))
}
