/*
 * Sends a request to another host when its path starts with a prefix from the map for the current
 * environment. Only the host changes; scheme, port and path stay. Of the maps shown, only canary
 * starts with an entry, routing /api/mobile/ paths to the configured BFF domain.
 */
package com.bravaren.core.data.network

import com.bravaren.core.domain.utils.KoinProperties
import okhttp3.Interceptor
import okhttp3.Response

class HostSelectionInterceptor(private val koinProperties: KoinProperties) : Interceptor {
    companion object {
        val development: HashMap<String, String> = hashMapOf()
        val production: HashMap<String, String> = hashMapOf()
        /**
         * Same map instance as development, so an entry put in either shows in both.
         */
        val custom: HashMap<String, String> = development

        fun canary(bffApiDomain: String): HashMap<String, String> = hashMapOf(
            "/api/mobile/" to bffApiDomain
        )
    }

    private fun getApiHostOverrideMap(): HashMap<String, String> {
        return when {
            koinProperties.isDevelopmentEnvironment -> development
            koinProperties.isCanaryEnvironment -> canary(koinProperties.bffApiDomain)
            koinProperties.isProductionEnvironment -> production
            else -> custom
        }
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val requestBuilder = chain.request().newBuilder()
        val apiHostOverrideMap = getApiHostOverrideMap()
        val matched = apiHostOverrideMap
            .filter { chain.request().url.encodedPath.startsWith(it.key) }

        // When no prefix matches, or more than one does, the URL is left unchanged.
        val foundOne = matched.entries.singleOrNull()
        if (foundOne != null) {
            val modifiedUrl = chain.request().url.newBuilder().host(foundOne.value).build()
            requestBuilder.url(modifiedUrl)
        }

        return chain.proceed(requestBuilder.build())
    }
}
