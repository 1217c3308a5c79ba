/*
 * Drives ResubscribeViewModel against StandIn's backend. The single backend user is first marked
 * unsubscribed. The view model is built with a real CommunicationRepositoryImpl, and the other
 * repositories override only the member the view model reads. The test picks the monthly selection
 * and checks the result twice: by the snackbar text StandIn collects, and by the same repository
 * returning no resubscribe modal afterwards.
 */
package com.bravaren.feature.communication.resubscribe

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.bravaren.core.data.network.CommunicationApiService
import com.bravaren.core.data.repository.CommunicationRepositoryImpl
import com.bravaren.core.domain.model.Metadata
import com.bravaren.core.domain.model.User
import com.bravaren.core.domain.model.analytics.SnowplowRemoteContext
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.domain.repository.SnowplowRepository
import com.bravaren.core.domain.repository.UserProfileRepository
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.SearchNavigator
import com.bravaren.feature.StandIn
import com.bravaren.feature.awaitUntil
import com.bravaren.feature.unused
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Resubscribe: an unsubscribed user is offered the modal, and picking an option subscribes them again. */
@RunWith(RobolectricTestRunner::class)
class ResubscribeViewModelTest {

    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * JUnit builds a new instance for each test, so each test gets its own StandIn, already signed
     * in before the repository below is constructed.
     */
    private val standIn = StandIn().also { it.signIn() }
    /**
     * This one repository instance is given to the view model and queried in the last assertion,
     * so both read the same backend state.
     */
    private val repository = CommunicationRepositoryImpl(
        standIn.api(CommunicationApiService::class.java), standIn.authentication, standIn.requestHandler,
    )

    /**
     * Runs after every test; the next test builds a fresh StandIn with its own instance fields.
     */
    @After
    fun tearDown() = standIn.shutdown()

    @Test
    fun pickingAnOptionSubscribesAgain() {
        // single() throws unless the backend holds exactly one user; marking that user
        // unsubscribed gives the view model a modal to offer.
        standIn.backend.users.values.single().subscribed = false
        val metadata = standIn.metadata()
        val viewModel = ResubscribeViewModel(
            metadataRepository = object : MetadataRepository by unused() {
                // Only metadata is overridden; it emits StandIn's metadata at once, with no
                // loading step.
                override val metadata: StateFlow<Metadata?> = MutableStateFlow(metadata)
            },
            communicationRepository = repository,
            luxNavController = LuxNavController(standIn.moshi, context, unused<SearchNavigator>()),
            snackbarProvider = standIn.snackbarProvider,
            snowplowRepository = object : SnowplowRepository by unused() {
                // Tracked events are dropped so the view model's analytics calls have no effect on
                // the test.
                override fun trackEvent(context: SnowplowRemoteContext) = Unit
            },
            userProfileRepository = object : UserProfileRepository by unused() {
                override val userProfile: StateFlow<User?> = MutableStateFlow(null)
            },
        )
        // stateFlow.value!! below would throw while the value is still null, so the test waits for
        // the first non-null state.
        awaitUntil { viewModel.stateFlow.value != null }

        // single picks exactly the selection whose value is "monthly" and fails if there is none
        // or more than one.
        viewModel.onPrimaryAction(viewModel.stateFlow.value!!.selections.single { it.value == "monthly" })
        awaitUntil { standIn.snackbars.isNotEmpty() }

        assertEquals(listOf<CharSequence>("You're subscribed again"), standIn.snackbars)
        // After resubscribing, the backend offers no modal for region AU, so resubscribeModal
        // returns null.
        assertNull(runBlocking { repository.resubscribeModal("AU") })
    }
}
