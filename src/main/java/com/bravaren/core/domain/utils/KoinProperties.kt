/*
 * Maps setting names to Koin property keys and exposes each as a String, plus checks that compare
 * the koin_flavour property with the production, development and canary names. Only API_URL is
 * public, so other code can pass that key to Koin itself. WebUriBuilder builds its portal and EDM
 * addresses from this class.
 */
package com.bravaren.core.domain.utils

import org.koin.core.scope.Scope

/**
 * Reads string settings from Koin properties in the given scope. Each property looks up its key
 * on every read.
 */
class KoinProperties(
    private val scope: Scope
) {

    companion object {
        const val API_URL = "api_url"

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

    val apiUrl: String get() = scope.getProperty(API_URL)

    val bffApiDomain: String get() = scope.getProperty(BFF_API_DOMAIN)

    val portalUrl: String get() = scope.getProperty(PORTAL_URL)

    val portalUsername: String get() = scope.getProperty(PORTAL_USERNAME)

    val portalPassword: String get() = scope.getProperty(PORTAL_PASSWORD)

    val edmUrl: String get() = scope.getProperty(EDM_URL)

    val newrelicApplicationToken: String get() = scope.getProperty(NEWRELIC_APPLICATION_TOKEN)

    val googlePayEnvironment: String get() = scope.getProperty(GOOGLE_PAY_ENVIRONMENT)

    val paymentSupportEmail: String get() = scope.getProperty(PAYMENT_SUPPORT_EMAIL)

    val imageHost: String get() = scope.getProperty(IMAGE_HOST)

    val snowplowCollectorUrl: String get() = scope.getProperty(SNOWPLOW_COLLECTOR_URL)

    /**
     * Despite its name, this runs the same test as isProductionEnvironment: true only when the
     * flavour equals production.
     */
    fun isEnvironmentMatching(): Boolean = KOIN_FLAVOUR_PROD.equals(scope.getProperty(KOIN_FLAVOUR))


    /**
     * At most one of the three flavour checks is true; any other flavour value, e.g. staging,
     * makes all three false.
     */
    val isProductionEnvironment: Boolean get() = KOIN_FLAVOUR_PROD.equals(scope.getProperty(KOIN_FLAVOUR))

    /**
     * The JvmName gives Java callers a distinct name, since the property above already produces a
     * JVM getter named isProductionEnvironment() and the two would clash.
     */
    @JvmName("checkProductionEnvironment")
    fun isProductionEnvironment(): Boolean = isProductionEnvironment

    val isDevelopmentEnvironment: Boolean get() = KOIN_FLAVOUR_DEVELOP.equals(scope.getProperty(KOIN_FLAVOUR))

    val isCanaryEnvironment: Boolean get() = KOIN_FLAVOUR_CANARY.equals(scope.getProperty(KOIN_FLAVOUR))
}
