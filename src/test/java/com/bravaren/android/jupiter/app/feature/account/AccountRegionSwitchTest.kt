package com.bravaren.android.jupiter.app.feature.account

import com.bravaren.android.jupiter.analytics.AnalyticEvent
import com.bravaren.android.jupiter.app.AppShellKoin
import com.bravaren.android.jupiter.app.feature.account.profile.CountryPickerScreenViewModel
import com.bravaren.android.jupiter.app.feature.account.storage.AccountScreenViewModel
import com.bravaren.feature.awaitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Account menu; picking another region in the country picker switches region, currency and menu. */
@RunWith(RobolectricTestRunner::class)
class AccountRegionSwitchTest {

    private val app = AppShellKoin()

    @After
    fun tearDown() = app.stop()

    @Test
    fun pickingNewZealandSwitchesRegionCurrencyAndMenu() {
        app.signIn()
        val account = app.koin.get<AccountScreenViewModel>()
        // Waits until the Australian starting region has loaded before switching; the menu
        // subtitle is the sign of it.
        awaitUntil { account.accountMenu.value?.luxPlus?.subtitle == "Member prices in Australia" }
        assertEquals("AUD", account.localSavedRegionFullData.value!!.currency.code)

        val picker = app.koin.get<CountryPickerScreenViewModel>()
        awaitUntil { picker.regionsList.value != null }
        // The region is picked by display name from the loaded list; single fails unless exactly
        // one entry matches.
        picker.saveLocalRegion(picker.regionsList.value!!.single { it.name == "New Zealand" }.code, isLaunchedFromExplore = false)

        awaitUntil { account.accountMenu.value?.luxPlus?.subtitle == "Member prices in New Zealand" }
        assertEquals("NZD", account.localSavedRegionFullData.value!!.currency.code)
        // REGION_SWITCH is the only event sent during the whole test; the fake records each
        // event's first argument.
        assertEquals(listOf(AnalyticEvent.REGION_SWITCH), app.analyticsSent)
    }
}
