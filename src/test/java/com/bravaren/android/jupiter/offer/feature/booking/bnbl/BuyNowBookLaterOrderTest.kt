/*
 * Runs against StandInApplication's Koin graph in two tests. The first signs in, reads the BNBL
 * durations for one room and buys an order for the shortest, then checks the paid total against
 * that duration's inclusive price. The second builds BNBLDurationViewModel for an offer marked
 * ULTRA_LUX and waits for it to leave loading. The offer module is added to Koin only when
 * OfferRepository is not yet registered, and the application is stopped after every test.
 */
package com.bravaren.android.jupiter.offer.feature.booking.bnbl

import com.bravaren.android.jupiter.analytics.domain.CurrentOffer
import com.bravaren.android.jupiter.analytics.domain.OfferHolder
import com.bravaren.android.jupiter.offer.offerKoinModule
import com.bravaren.android.jupiter.offer.repository.OfferRepository
import com.bravaren.core.domain.model.ResourceStatus
import com.bravaren.core.domain.model.offer.HotelType
import com.bravaren.core.domain.model.offer.PropertySubCategory
import com.bravaren.core.domain.model.order.CreateOrderRequest
import com.bravaren.core.domain.repository.AuthenticationRepository
import com.bravaren.core.domain.repository.BookingRepository
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.feature.awaitUntil
import com.bravaren.start.StandInApplication
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Buy now, book later: the nights on offer come from the BNBL availability, and an order is bought for one of them. */
@RunWith(RobolectricTestRunner::class)
@Config(application = StandInApplication::class)
class BuyNowBookLaterOrderTest {

    /**
     * StandInApplication.stop() runs after every test, whether it passed or failed.
     */
    @After
    fun tearDown() = StandInApplication.stop()

    @Test
    fun aPackageIsBoughtForTheChosenNightsWithoutDates() = runBlocking {
        val koin = GlobalContext.get()
        // Loading the module only when OfferRepository is missing avoids registering the same
        // definitions twice in one Koin instance.
        if (koin.getOrNull<OfferRepository>() == null) loadKoinModules(offerKoinModule)
        val auth = koin.get<AuthenticationRepository>()
        // The signed-in account is saved so later repository calls run as that user; data!! fails
        // the test if sign-in returns no account.
        auth.saveUserAccount(auth.signIn("demo@example.com", "Password123", "AU", "").data!!)
        // Metadata for the AU region is refreshed before any offer data is read.
        koin.get<MetadataRepository>().refreshMetadata("AU")

        // The room's durations must come back as 3, 4, 5 and 6 nights in that order, so first() is
        // the three-night option.
        val availability = koin.get<OfferRepository>().getBNBLAvailability("0062p00000surf", "rt-surf-ocean", null, false).data!!
        assertEquals(listOf(3, 4, 5, 6), availability.durations.map { it.duration })
        val threeNights = availability.durations.first()

        // The order is made from that duration's booking token with type BNBL and no dates. Its
        // payment total must match the duration's inclusive price to within 0.01.
        val order = koin.get<BookingRepository>()
            .createBnBlOrder("AU", threeNights.bookingToken, 1, null, CreateOrderRequest.OrderType.BNBL).data!!
        assertEquals(threeNights.price.inclusive, order.paymentSummary.total, 0.01)
    }

    @Test
    fun theNightsPageOfAnUltraLuxOfferIsUltraLux() {
        val koin = GlobalContext.get()
        if (koin.getOrNull<OfferRepository>() == null) loadKoinModules(offerKoinModule)
        // The test body is not a suspend function, so the refresh is wrapped in runBlocking.
        runBlocking { koin.get<MetadataRepository>().refreshMetadata("AU") }
        // The held offer's subcategory is ULTRA_LUX while its HotelType is UNKNOWN, and the
        // navigation param below repeats ULTRA_LUX.
        val offerHolder = OfferHolder().apply {
            put(CurrentOffer("0062p00000surf", "Surf", "Surf", HotelType.UNKNOWN, null, PropertySubCategory.ULTRA_LUX,
                "surf", "AU", "AUD", "300", null, null, null, isPromoted = false, hasPromotion = false, isSupportLinkEnabled = false))
        }
        val param = NavigationDestination.BuyNowBookLater.Param.BnBl(
            "0062p00000surf", 1, "rt-surf-ocean", null, null, PropertySubCategory.ULTRA_LUX, null, "offer",
        )
        // The remaining constructor arguments are resolved from Koin by parameter type.
        val viewModel = BNBLDurationViewModel(param, koin.get(), koin.get(), koin.get(), offerHolder, koin.get(), koin.get())
        // awaitUntil blocks until the state leaves LOADING; data!! then fails the test if loading
        // ended without data.
        awaitUntil { viewModel.uiState.value.status != ResourceStatus.LOADING }
        assertTrue(viewModel.uiState.value.data!!.isUltraLux)
    }
}
