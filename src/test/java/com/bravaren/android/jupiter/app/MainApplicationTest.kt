package com.bravaren.android.jupiter.app

import com.bravaren.android.jupiter.app.feature.main.AppState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Ignore
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Process start: MainApplication brings up Koin with the environment's properties. */
@RunWith(RobolectricTestRunner::class)
@Config(application = HostedMainApplication::class)
class MainApplicationTest {

    @After
    fun tearDown() = stopKoin()

    @Ignore("the start stops at Firebase Messaging: its component registrars come from library manifests, which are not merged")
    @Test
    fun startsKoinWithTheDefaultEnvironment() {
        val koin = GlobalContext.get()
        assertEquals("https://api.development.travel.example/", koin.getProperty<String>("api_url"))
        assertEquals(AppState.State.Loading, koin.get<AppState>().state.value)
    }
}
