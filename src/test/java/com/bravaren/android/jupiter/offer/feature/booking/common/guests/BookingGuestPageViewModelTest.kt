/*
 * Builds BookingGuestPageViewModel with real resources, a real country list and a real
 * PhoneValidator. Its repositories are reflection proxies whose flows hold a given user or null.
 * Each test starts from a prefilled user, feeds field changes through the view model's change
 * methods, then reads formValid, the field errors and primaryGuest. Phone rules come from
 * libphonenumber metadata read off disk, so the tests need the library's unpacked assets.
 */
package com.bravaren.android.jupiter.offer.feature.booking.common.guests

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.bravaren.android.jupiter.offer.feature.booking.common.BookingResources
import com.bravaren.core.components.phone.CountriesProvider
import com.bravaren.core.domain.model.User
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.domain.repository.UserProfileRepository
import com.bravaren.core.domain.utils.CommonResources
import com.bravaren.core.domain.utils.PhoneValidator
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.SearchNavigator
import io.michaelrocks.libphonenumber.android.MetadataLoader
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil
import java.io.File
import com.squareup.moshi.Moshi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.lang.reflect.Proxy

/** The guest details checked before checkout moves on: names, e-mail, phone and (India) the PAN. */
@RunWith(RobolectricTestRunner::class)
class BookingGuestPageViewModelTest {

    /**
     * Robolectric's application context backs the country list and the common and booking
     * resources.
     */
    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * A plain Moshi with no added adapters is shared by CountriesProvider, LuxNavController and
     * the view model.
     */
    private val moshi = Moshi.Builder().build()

    /** Interfaces stand in with their flows only: each StateFlow getter gives [value], the rest null. */
    private inline fun <reified T> stand(value: Any?): T = Proxy.newProxyInstance(
        T::class.java.classLoader, arrayOf(T::class.java)
    ) { _, method, _ ->
        if (StateFlow::class.java.isAssignableFrom(method.returnType)) MutableStateFlow(value) else null
    } as T

    /** The phone metadata ships as the library's assets, which the unit-test build unpacks under target/aar. */
    private val phoneNumberUtil = PhoneNumberUtil.createInstance(MetadataLoader { name ->
        File("target/aar").walk().first { it.name == "assets" && it.path.contains("libphonenumber-android") }
            .resolve(name.trimStart('/')).inputStream()
    })

    /**
     * UserProfileRepository's flows hold the given user, so the page starts prefilled from it.
     * MetadataRepository's flows and the search navigator's calls give null. PAN checking is off
     * unless a test asks for it.
     */
    private fun model(user: User, panRequired: Boolean = false) = BookingGuestPageViewModel(
        BookingGuestPageParams(isPanValidationRequired = panRequired, shouldShowAlertBanner = false),
        CountriesProvider(context, moshi),
        CommonResources(context),
        LuxNavController(moshi, context, stand<SearchNavigator>(null)),
        moshi,
        PhoneValidator(phoneNumberUtil),
        BookingResources(context.resources),
        stand<MetadataRepository>(null),
        stand<UserProfileRepository>(user),
    )

    /**
     * A complete profile in which the phone is stored without its prefix, and the prefix is kept
     * apart as digits only.
     */
    private val jane = User(
        givenName = "Jane", surname = "Doe", email = "jane.doe@example.com",
        phonePrefix = "61", phone = "412345678", countryCode = "au",
    )

    @Test
    fun completeDetailsMakeTheFormValidAndTheGuestCarriesThePhonePrefix() {
        val model = model(jane)
        // The number is entered through numberChanged before validity is read. The guest's phone
        // becomes "+" plus prefix plus number, so 61 and 412345678 give +61412345678.
        model.numberChanged("412345678")

        assertEquals(true, model.formValid.value)
        assertNull(model.phoneError.value)
        assertEquals("+61412345678", model.primaryGuest.value?.phoneNumber)
    }

    @Test
    fun blankNameOrBadEmailOrBadPhoneKeepTheFormInvalid() {
        val model = model(jane)
        // A first name made only of a space counts as missing.
        model.firstNameChanged(" ")
        assertEquals(false, model.formValid.value)

        // An e-mail with no dot after the @ keeps the form invalid, even with a good phone number.
        assertFalse(model(jane.copy(email = "jane.doe@example")).apply { numberChanged("412345678") }.formValid.value!!)

        val badPhone = model(jane)
        // Two digits are not a valid number for the prefix, so a phone error shows and the form
        // stays invalid.
        badPhone.numberChanged("12")
        assertNotNull(badPhone.phoneError.value)
        assertEquals(false, badPhone.formValid.value)
    }

    @Test
    fun requiredPanMustBeFiveLettersFourDigitsOneLetter() {
        val model = model(jane, panRequired = true)
        // Nine characters, five letters then four digits, lack the closing letter and are refused.
        model.panChanged("abcde1234")
        assertNotNull(model.panErrorRes.value)
        assertEquals(false, model.formValid.value)

        // Lowercase input passes and is stored uppercased. The phone must still be entered before
        // the form becomes valid.
        model.panChanged("abcde1234f")
        model.numberChanged("412345678")
        assertNull(model.panErrorRes.value)
        assertTrue(model.formValid.value!!)
        assertEquals("ABCDE1234F", model.primaryGuest.value?.pan)
    }
}
