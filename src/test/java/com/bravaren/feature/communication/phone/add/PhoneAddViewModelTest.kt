package com.bravaren.feature.communication.phone.add

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.bravaren.core.domain.model.analytics.SnowplowRemoteContext
import com.bravaren.core.domain.model.communication.PhoneNumberModal
import com.bravaren.core.domain.model.communication.CommMessage
import com.bravaren.core.domain.model.user.Country
import com.bravaren.core.domain.provider.SnackbarProvider
import com.bravaren.core.domain.repository.CommunicationRepository
import com.bravaren.core.domain.repository.SnowplowRepository
import com.bravaren.core.domain.utils.PhoneValidator
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.SearchNavigator
import com.bravaren.feature.communication.CommunicationResources
import com.bravaren.feature.unused
import com.squareup.moshi.Moshi
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** Adding a phone number: the number is checked for the chosen country's calling code. */
@RunWith(RobolectricTestRunner::class)
class PhoneAddViewModelTest {

    private val context: Context = ApplicationProvider.getApplicationContext()
    private val resources = CommunicationResources(context.resources)
    private val australia = Country("au", "Australia", "61")
    private val unitedStates = Country("us", "United States", "1")

    private fun sheet(): PhoneSheetUiModel {
        val modal = PhoneNumberModal(
            title = "Add your mobile",
            description = "",
            checkboxDescription = "",
            successMessage = CommMessage(icon = null, title = null, message = "Saved"),
            primaryAction = null,
            exitAction = null,
            analytics = PhoneNumberModal.Analytics(SnowplowRemoteContext("", "")),
        )
        val viewModel = PhoneAddViewModel(
            communicationRepository = unused<CommunicationRepository>(),
            communicationResources = resources,
            luxNavController = LuxNavController(Moshi.Builder().build(), context, unused<SearchNavigator>()),
            moshi = Moshi.Builder().build(),
            param = PhoneAddNavParam(australia, modal),
            phoneValidator = PhoneValidator(PhoneNumberUtil.createInstance(context)),
            snackbarProvider = unused<SnackbarProvider>(),
            snowplowRepository = object : SnowplowRepository by unused() {
                override fun trackEvent(context: SnowplowRemoteContext) = Unit
            },
        )
        ShadowLooper.idleMainLooper()
        return viewModel.stateFlow.value!!
    }

    @Test
    fun addNeedsANumberAndTheTerms() {
        val sheet = sheet()

        sheet.onAdd()
        ShadowLooper.idleMainLooper()

        assertEquals(resources.phoneNumberRequired, sheet.phoneError.value)
        assertEquals(resources.phoneNumberTermRequired, sheet.termsError.value)
    }

    @Test
    fun numberIsCheckedForTheChosenCountry() {
        val sheet = sheet()

        sheet.onNumberChanged("412 345 678")
        assertNull(sheet.phoneError.value)

        sheet.country.value = unitedStates
        sheet.onNumberChanged("412 345 678")
        assertEquals(resources.phoneNumberInvalid, sheet.phoneError.value)
    }
}
