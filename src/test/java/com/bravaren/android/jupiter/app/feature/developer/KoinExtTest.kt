/*
 * Writes dev-settings preferences into the Robolectric application context, then builds a Koin
 * application whose properties come from loadKoinProperties. It checks which property the override
 * replaces and which it leaves alone.
 */
package com.bravaren.android.jupiter.app.feature.developer

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.dsl.koinApplication
import org.robolectric.RobolectricTestRunner

/** The environment the app talks to: dev settings override the default file (see MainApplicationTest). */
@RunWith(RobolectricTestRunner::class)
class KoinExtTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()

    /**
     * koinApplication builds a standalone Koin instance instead of starting the global context, so
     * this class needs no teardown.
     */
    private fun load() = koinApplication { loadKoinProperties(context) }.koin

    @Test
    fun customEnvironmentReplacesOnlyTheApiUrl() {
        // commit() writes synchronously, so both values are stored before load() reads them.
        context.getSharedPreferences("dev_settings", Context.MODE_PRIVATE).edit()
            .putString("koinPropertyFileOverride", "custom")
            .putString("apiOverride", "http://127.0.0.1:8888/")
            .commit()

        val koin = load()

        assertEquals("http://127.0.0.1:8888/", koin.getProperty<String>("api_url"))
        // The flavour is expected to stay "development" even though the override names the
        // "custom" file.
        assertEquals("development", koin.getProperty<String>("koin_flavour"))
    }
}
