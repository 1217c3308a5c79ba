// Stand-in for Firebase Remote Config (com.google.firebase:firebase-config), which no registry here serves.
// Only the members the app calls. There is no Remote Config backend: the values are the defaults given to
// setDefaultsAsync (an XML <defaultsMap> resource or a map), and fetch/activate succeed at once.
package com.google.firebase.remoteconfig

import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp
import org.xmlpull.v1.XmlPullParser

class FirebaseRemoteConfig internal constructor(private val context: Context?) {
    private val defaults = mutableMapOf<String, String>()
    private val activated = mutableMapOf<String, String>()
    var settings: FirebaseRemoteConfigSettings = FirebaseRemoteConfigSettings.Builder().build()
        private set

    /**
     * The settings are only stored here: fetchAndActivate ignores the minimum fetch interval and
     * timeout, whereas Firebase throttles fetches by that interval.
     */
    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void?> {
        this.settings = settings
        return Tasks.forResult(null)
    }

    fun setDefaultsAsync(resourceId: Int): Task<Void?> {
        val ctx = context ?: return Tasks.forException(IllegalStateException("No context for the defaults resource"))
        return setDefaultsAsync(readDefaults(ctx, resourceId))
    }

    fun setDefaultsAsync(defaults: Map<String, Any>): Task<Void?> {
        synchronized(this) {
            this.defaults.clear()
            defaults.forEach { (key, value) -> this.defaults[key] = value.toString() }
        }
        return Tasks.forResult(null)
    }

    /** No server: the defaults are the fetched values. True when activation changed something. */
    fun fetchAndActivate(): Task<Boolean> {
        val changed = synchronized(this) {
            val changed = activated != defaults
            activated.clear()
            activated.putAll(defaults)
            changed
        }
        return Tasks.forResult(changed)
    }

    fun getString(key: String): String = synchronized(this) { activated[key] ?: defaults[key] } ?: ""

    fun getBoolean(key: String): Boolean {
        val value = getString(key)
        return when {
            TRUE_REGEX.matches(value) -> true
            else -> false
        }
    }

    private fun readDefaults(context: Context, resourceId: Int): Map<String, String> {
        val result = mutableMapOf<String, String>()
        val parser = context.resources.getXml(resourceId)
        var tag: String? = null
        var key: String? = null
        var value: String? = null
        while (parser.eventType != XmlPullParser.END_DOCUMENT) {
            when (parser.eventType) {
                XmlPullParser.START_TAG -> tag = parser.name
                XmlPullParser.END_TAG -> {
                    if (parser.name == "entry" && key != null) result[key!!] = value ?: ""
                    if (parser.name == "entry") { key = null; value = null }
                    tag = null
                }
                XmlPullParser.TEXT -> when (tag) {
                    "key" -> key = parser.text
                    "value" -> value = parser.text
                }
            }
            parser.next()
        }
        parser.close()
        return result
    }

    companion object {
        private val TRUE_REGEX = Regex("^(1|true|t|yes|y|on)$", RegexOption.IGNORE_CASE)
        private var instance: FirebaseRemoteConfig? = null

        /**
         * Firebase fails here when no default FirebaseApp exists; this stub falls back to the
         * current application through ActivityThread and else to no context, so a failure shows up
         * only when setDefaultsAsync is given a resource id.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(): FirebaseRemoteConfig =
            instance ?: FirebaseRemoteConfig(applicationContext()).also { instance = it }

        private fun applicationContext(): Context? =
            runCatching { FirebaseApp.getInstance().applicationContext }.getOrNull()
                ?: runCatching {
                    Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Context?
                }.getOrNull()
    }
}

class FirebaseRemoteConfigSettings private constructor(
    val minimumFetchIntervalInSeconds: Long,
    val fetchTimeoutInSeconds: Long,
) {
    class Builder {
        private var minimumFetchInterval = 12 * 60 * 60L
        private var fetchTimeout = 60L

        fun setMinimumFetchIntervalInSeconds(seconds: Long) = apply { minimumFetchInterval = seconds }
        fun setFetchTimeoutInSeconds(seconds: Long) = apply { fetchTimeout = seconds }
        fun build() = FirebaseRemoteConfigSettings(minimumFetchInterval, fetchTimeout)
    }
}
