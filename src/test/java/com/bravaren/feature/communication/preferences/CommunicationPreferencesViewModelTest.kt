package com.bravaren.feature.communication.preferences

import android.app.NotificationManager
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.bravaren.android.jupiter.analytics.AnalyticEvent
import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.analytics.AnalyticsParam
import com.bravaren.android.jupiter.push.notification.NotificationController
import com.bravaren.core.data.network.CommunicationApiService
import com.bravaren.core.data.repository.CommunicationRepositoryImpl
import com.bravaren.core.domain.provider.PushProvider
import com.bravaren.core.domain.repository.LocalUserDataStorage
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.SearchNavigator
import com.bravaren.feature.StandIn
import com.bravaren.feature.awaitUntil
import com.bravaren.feature.unused
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Communication preferences: the page loads the user's settings, and a changed newsletter choice is saved. */
@RunWith(RobolectricTestRunner::class)
class CommunicationPreferencesViewModelTest {

    private val context: Context = ApplicationProvider.getApplicationContext()
    private val standIn = StandIn().also { it.signIn() }
    private val repository = CommunicationRepositoryImpl(
        standIn.api(CommunicationApiService::class.java), standIn.authentication, standIn.requestHandler,
    )
    private val resources = CommunicationPreferencesResources(context.resources)
    /**
     * Only isNotificationPermissionWasAsked answers, with false. Any other storage call throws.
     */
    private val storage = object : LocalUserDataStorage by unused() {
        override val isNotificationPermissionWasAsked = false
    }

    @After
    fun tearDown() = standIn.shutdown()

    @Test
    fun newsletterChoiceIsSaved() {
        // Analytics may only send, and any call to the push provider throws.
        val viewModel = CommunicationPreferencesViewModel(
            analyticsManager = object : AnalyticsManager by unused() {
                override fun send(event: AnalyticEvent, params: Map<AnalyticsParam, Any?>) = Unit
            },
            commRepository = repository,
            commResources = resources,
            localUserDataStorage = storage,
            luxNavController = LuxNavController(standIn.moshi, context, unused<SearchNavigator>()),
            notificationController = NotificationController(context, storage),
            pushProvider = unused<PushProvider>(),
            snackbarProvider = standIn.snackbarProvider,
        )
        awaitUntil { viewModel.uiModel.value != null }
        val newsletter = viewModel.uiModel.value!!.sections
            .flatMap { it.rows }
            .filterIsInstance<PreferenceUiModel.RowOptionUiModel>()
            .single { it.id == "newsletter" }
        assertEquals("weekly", newsletter.choice!!.selected.value!!.apiValue)

        // Choosing monthly through the row's callback and saving must give exactly one snackbar,
        // the saveOk text.
        newsletter.onSelectChoiceOption!!(newsletter.choice!!.options.single { it.apiValue == "monthly" })
        viewModel.uiModel.value!!.onSave()
        awaitUntil { standIn.snackbars.isNotEmpty() }

        assertEquals(listOf<CharSequence>(resources.saveOk), standIn.snackbars)
        val saved = runBlocking { repository.communicationPreferences() }.data!!
        val reloaded = saved.sections.flatMap { it.rows }
            .filterIsInstance<com.bravaren.core.domain.model.communication.CommunicationPrefsResponse.Row.Option>()
            .single { it.content.id == "newsletter" }
        assertEquals("monthly", reloaded.content.choice!!.selectedOption!!.value)
    }

    @Test
    fun grantingPermissionEnablesPushAndDropsTheBanner() {
        // Notifications start disabled at the system level, and with that the page shows its
        // banner.
        val notifications = shadowOf(context.getSystemService(NotificationManager::class.java))
        notifications.setNotificationsEnabled(false)
        // push was stored as off when the user earlier came back from settings without allowing it
        val pushFlag = MutableStateFlow(false)
        var pushEnabled = false
        val viewModel = CommunicationPreferencesViewModel(
            analyticsManager = object : AnalyticsManager by unused() {
                override fun send(event: AnalyticEvent, params: Map<AnalyticsParam, Any?>) = Unit
            },
            commRepository = repository,
            commResources = resources,
            localUserDataStorage = object : LocalUserDataStorage by storage {
                override val isPushNotificationEnabled = pushFlag
                override suspend fun setIsPushNotificationEnabled(value: Boolean) { pushFlag.value = value }
            },
            luxNavController = LuxNavController(standIn.moshi, context, unused<SearchNavigator>()),
            notificationController = NotificationController(context, storage),
            pushProvider = object : PushProvider by unused() {
                // Records that enabling push was requested.
                override fun enableNotifications() { pushEnabled = true }
            },
            snackbarProvider = standIn.snackbarProvider,
        )
        awaitUntil { viewModel.uiModel.value != null }
        assertNotNull(viewModel.uiModel.value!!.banner)

        // The system switch is turned on before the grant is reported. The wait for
        // enableNotifications is capped at one second.
        notifications.setNotificationsEnabled(true)
        viewModel.gotPermission(true)
        awaitUntil(1_000) { pushEnabled }

        // Afterwards the banner is gone and the stored push flag is true.
        assertNull(viewModel.uiModel.value!!.banner)
        assertTrue(pushFlag.value)
    }
}
