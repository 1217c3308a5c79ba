/*
 * Resolves MyEscapesViewModel from an AppShellKoin graph and checks that its state stays LOADING
 * while signed out. It then signs in and waits for the state to settle on a successful, empty trip
 * list. The app is stopped after each test so the next one starts with a new graph.
 */
package com.bravaren.android.jupiter.app.feature.escapes

import com.bravaren.android.jupiter.app.AppShellKoin
import com.bravaren.core.domain.model.ResourceStatus
import com.bravaren.feature.awaitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** My escapes: nothing to load while signed out; signing in loads the member's trips. */
@RunWith(RobolectricTestRunner::class)
class MyEscapesTest {

    private val app = AppShellKoin()

    @After
    fun tearDown() = app.stop()

    @Test
    fun signingInLoadsTheTrips() {
        val escapes = app.koin.get<MyEscapesViewModel>()
        // Draining the main looper runs the work the view model queued on creation, so the LOADING
        // check sees the settled signed-out state.
        ShadowLooper.idleMainLooper()
        assertEquals(ResourceStatus.LOADING, escapes.uiState.value.status)

        app.signIn()
        // Polls until the status leaves LOADING, so the SUCCESS check below also catches an ERROR
        // ending.
        awaitUntil { escapes.uiState.value.status != ResourceStatus.LOADING }
        assertEquals(ResourceStatus.SUCCESS, escapes.uiState.value.status)
        assertEquals(MyTripsData(history = emptyList(), coming = emptyList()), escapes.uiState.value.data)
    }
}
