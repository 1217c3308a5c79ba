/*
 * Chooses the Koin property file at startup. It reads property_file from the bundled
 * default.properties and lets a developer choice stored in the dev_settings preferences replace
 * it. For the custom environment it also replaces api_url with a stored URL. Both private helpers
 * read the same koinPropertyFileOverride key and map its tag to a file name or a URL.
 */
package com.bravaren.android.jupiter.app.feature.developer

import android.content.Context
import android.content.SharedPreferences
import com.bravaren.android.jupiter.app.MainApplication
import java.io.ByteArrayInputStream
import java.util.Properties
import kotlin.io.readBytes
import org.koin.core.KoinApplication
import org.koin.fileProperties

@Suppress("DEPRECATION")
fun KoinApplication.loadKoinProperties(applicationContext: Context) {
    val config = MainApplication::class.java.getResource("/default.properties")?.readBytes()
        ?.toString(Charsets.UTF_8)
    val properties = Properties()
    // The !! throws if default.properties is not on the classpath, stopping startup.
    properties.load(ByteArrayInputStream(config!!.toByteArray(Charsets.UTF_8)))
    val property = properties.getProperty("property_file")
    val prefs = applicationContext.getSharedPreferences(
        "dev_settings",
        Context.MODE_PRIVATE
    )
    // The override wins when present, for example tag "canary" loads /canary.koin.properties,
    // while a missing or unknown tag falls back to property_file.
    fileProperties("/${getKoinPropertyFileOverride(prefs) ?: property}")
    // Runs after fileProperties so the saved URL replaces the api_url just loaded from the file.
    getApiUrlOverride(prefs)?.let {
        koin.propertyRegistry.saveProperties(mapOf("api_url" to it))
    }
}

private fun getKoinPropertyFileOverride(prefs: SharedPreferences): String? {
    // Any missing or unrecognised tag yields null, so the default file is used.
    return when (prefs.getString("koinPropertyFileOverride", null)) {
        EnvironmentOverride.TEST.tag -> "development.koin.properties"
        EnvironmentOverride.CANARY.tag -> "canary.koin.properties"
        EnvironmentOverride.PROD.tag -> "production.koin.properties"
        // Custom environment builds on the development properties and overrides only the API URL
        EnvironmentOverride.CUSTOM.tag -> "development.koin.properties"
        else -> null
    }
}

/**
 * Returns a URL only for the custom tag with a non-blank apiOverride, otherwise null, leaving the
 * file's api_url in place.
 */
private fun getApiUrlOverride(prefs: SharedPreferences): String? {
    when (prefs.getString("koinPropertyFileOverride", null)) {
        EnvironmentOverride.CUSTOM.tag -> {
            val override = prefs.getString("apiOverride", null)
            return if (override.isNullOrBlank()) null else override
        }
        else -> return null
    }
}
