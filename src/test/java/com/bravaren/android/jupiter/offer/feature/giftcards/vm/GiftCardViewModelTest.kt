/*
 * Checks GiftCardRedeemModalViewModel with a repository that records every redeem call and returns
 * whatever response the test set beforehand, and with a snackbar provider that collects shown
 * messages. Each test sets redeemResponse, builds the view model through viewModel(), types
 * through onUserInput and presses applyButton. It then compares the recorded calls, codeFieldError
 * and the snackbar list. Collaborators the tests do not exercise are proxies: unused() throws on
 * any call and ignored() returns null. Main is replaced with an unconfined dispatcher for each
 * test.
 */
package com.bravaren.android.jupiter.offer.feature.giftcards.vm

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.remoteconfig.repository.ConfigRepository
import com.bravaren.core.domain.model.CosmosError
import com.bravaren.core.domain.model.Metadata
import com.bravaren.core.domain.model.Resource
import com.bravaren.core.domain.model.config.FeatureFlagsConfig
import com.bravaren.core.domain.model.giftcards.GiftCardRedeemResponse
import com.bravaren.core.domain.provider.SnackbarConfig
import com.bravaren.core.domain.provider.SnackbarProvider
import com.bravaren.core.domain.repository.GiftCardsRepository
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.domain.utils.KoinProperties
import com.bravaren.core.domain.utils.WebUriBuilder
import com.bravaren.core.ui.BottomSheetViewModel
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.SearchNavigator
import com.bravaren.core.ui.resources.GiftCardsResources
import com.squareup.moshi.Moshi
import java.lang.reflect.Proxy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.test.UnconfinedTestDispatcher
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.dsl.koinApplication
import org.robolectric.RobolectricTestRunner

/** Gift card redemption: the input rules of the code and PIN fields and how API errors are shown. */
@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
class GiftCardViewModelTest {

    /**
     * Robolectric's application context supplies the resources and the navigation controller.
     */
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * The tests build the same resources type the view model gets, so expected messages compare as
     * equal strings.
     */
    private val resources = GiftCardsResources(context.resources)
    /**
     * Every message passed to SnackbarProvider.show, in order.
     */
    private val snackbarMessages = mutableListOf<CharSequence>()
    /**
     * The fake redeem returns this on each call and reads it at call time, so a test sets it
     * before pressing apply. Until then it is loading.
     */
    private var redeemResponse: Resource<GiftCardRedeemResponse, CosmosError> = Resource.loading()
    /**
     * The code and PIN of each redeem call, in order; an empty list means nothing was sent.
     */
    private val redeemed = mutableListOf<Pair<String, String?>>()

    /**
     * The unconfined Main runs the redeem coroutine inside onClick, so its effects are visible on
     * the next line.
     */
    @Before
    fun setUp() = Dispatchers.setMain(UnconfinedTestDispatcher())

    /**
     * Restores Main so later test classes get the normal dispatcher.
     */
    @After
    fun tearDown() = Dispatchers.resetMain()

    @Test
    fun codeIsCappedAt19AndThePinFieldAppearsFrom18Characters() {
        val viewModel = viewModel()

        // Seventeen characters keep the PIN field hidden; eighteen show it.
        viewModel.onUserInput("1".repeat(17), "")
        assertFalse(viewModel.usePin.value)

        viewModel.onUserInput("1".repeat(18), "")
        assertTrue(viewModel.usePin.value)

        // Nineteen characters are kept but a twentieth is not, so the code stays at nineteen.
        viewModel.onUserInput("1".repeat(19), "")
        viewModel.onUserInput("1".repeat(20), "")
        assertEquals("1".repeat(19), viewModel.code.value)
    }

    @Test
    fun aNotFoundCodeIsReportedOnTheCodeField() {
        // A 404 TextError shows the issue-code text on the code field and no snackbar.
        redeemResponse = Resource.error(CosmosError.TextError("not found", 404))
        val viewModel = viewModel()

        viewModel.onUserInput("ABC123", "")
        viewModel.applyButton.value.onClick(Unit)

        // The empty PIN typed with the code reaches the repository as null.
        assertEquals(listOf("ABC123" to null), redeemed)
        assertEquals(resources.snackbarErrorIssueCode, viewModel.codeFieldError.value)
        assertTrue(snackbarMessages.isEmpty())
    }

    @Test
    fun aBadRequestShowsTheServerMessage() {
        // A 400 shows the server's own message as a snackbar and leaves the code field without an
        // error.
        redeemResponse = Resource.error(CosmosError.TextError("Gift card already redeemed", 400))
        val viewModel = viewModel()

        viewModel.onUserInput("ABC123", "")
        viewModel.applyButton.value.onClick(Unit)

        assertEquals(listOf<CharSequence>("Gift card already redeemed"), snackbarMessages)
        assertNull(viewModel.codeFieldError.value)
    }

    @Test
    fun anEmptyCodeIsNotSent() {
        val viewModel = viewModel()

        // Applying with no code typed sets errorEmptyCode and makes no repository call.
        viewModel.applyButton.value.onClick(Unit)

        assertEquals(resources.errorEmptyCode, viewModel.codeFieldError.value)
        assertTrue(redeemed.isEmpty())
    }

    /**
     * Only redeem, the feature flags, metadata and snackbar show are answered; every other member
     * of those interfaces throws. The feature flags are all false with a null first value, and the
     * metadata is null.
     */
    private fun viewModel() = GiftCardRedeemModalViewModel(
        giftCardsRepository = object : GiftCardsRepository by unused() {
            // The call is recorded before returning, so the list also shows calls whose response
            // is an error.
            override suspend fun redeem(code: String, pin: String?): Resource<GiftCardRedeemResponse, CosmosError> {
                redeemed += code to pin
                return redeemResponse
            }
        },
        giftCardsResources = resources,
        configRepository = object : ConfigRepository by unused() {
            override val featureFlagsConfig: StateFlow<FeatureFlagsConfig> =
                MutableStateFlow(FeatureFlagsConfig(null, false, false, false, false, false, false))
        },
        metadataRepository = object : MetadataRepository by unused() {
            override val metadata: StateFlow<Metadata?> = MutableStateFlow(null)
        },
        bottomSheetViewModel = BottomSheetViewModel(),
        luxNavController = LuxNavController(Moshi.Builder().build(), context, object : SearchNavigator {
            override fun clearSearchForm() = Unit
        }),
        snackbarProvider = object : SnackbarProvider by unused() {
            // The message is collected; the config is not kept.
            override fun show(message: CharSequence, config: SnackbarConfig) {
                snackbarMessages += message
            }
        },
        webUriBuilder = WebUriBuilder(KoinProperties(koinApplication { }.koin.scopeRegistry.rootScope)),
        analyticsManager = ignored(),
    )

    /** Members a test does not override fail loudly, so an unexpected call shows up. */
    private inline fun <reified T : Any> unused(): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, _ ->
            throw UnsupportedOperationException("not used here: ${method.name}")
        } as T

    /** Analytics calls are accepted and dropped. */
    private inline fun <reified T : Any> ignored(): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, _, _ -> null } as T
}
