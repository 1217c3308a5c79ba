/*
 * Runs sign-up, sign-in, the explore layout, search and ordering through the app's own Koin
 * modules against a BackendStandIn, so serialisation, interceptors and repositories all go over
 * real HTTP. startApp writes dev settings that select the custom environment with the backend's
 * address, then calls loadKoinProperties, which reads them, so those two steps must stay in that
 * order. Analytics and push get objects that accept calls and do nothing, and coreTestModule
 * supplies the rest. Each test gets a new backend and a new Koin, and tearDown stops both.
 */
package com.bravaren.core.data.network

import android.app.Application
import com.bravaren.android.jupiter.app.feature.developer.loadKoinProperties
import com.bravaren.android.jupiter.authentication.AuthConfigImpl
import com.bravaren.android.jupiter.layout.domain.CarouselSpec
import com.bravaren.android.jupiter.layout.domain.ScreenSpec
import com.bravaren.android.jupiter.layout.layoutKoinModule
import com.bravaren.android.jupiter.layout.repository.LayoutRepository
import com.bravaren.core.data.cache.SearchResultRepository
import com.bravaren.core.data.coreDataModule
import com.bravaren.core.data.coreNetworkModule
import com.bravaren.core.data.coreTestModule
import com.bravaren.core.data.network.offer.OfferApiService
import com.bravaren.core.domain.coreDomainModule
import com.bravaren.core.domain.model.BaseUser
import com.bravaren.core.domain.model.CosmosError
import com.bravaren.core.domain.model.InvalidCredentialError
import com.bravaren.core.domain.model.Occupancy
import com.bravaren.core.domain.model.Pagination
import com.bravaren.core.domain.model.ResourceStatus
import com.bravaren.core.domain.model.analytics.SnowplowContext
import com.bravaren.core.domain.model.analytics.SnowplowEvent
import com.bravaren.core.domain.model.analytics.SnowplowRemoteContext
import com.bravaren.core.domain.model.analytics.SnowplowScreen
import com.bravaren.core.domain.model.offer.PackageAvailabilityRequest
import com.bravaren.core.domain.model.order.CreateOrderRequest
import com.bravaren.core.domain.model.search.SearchOrigin
import com.bravaren.core.domain.model.search.SearchRequestPostBody
import com.bravaren.core.domain.model.search.SearchResultOffer
import com.bravaren.core.domain.provider.PushProvider
import com.bravaren.core.domain.utils.AuthConfig
import com.bravaren.core.domain.repository.AuthenticationRepository
import com.bravaren.core.domain.repository.BookingRepository
import com.bravaren.core.domain.repository.SnowplowRepository
import com.bravaren.stubs.backend.BackendStandIn
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.Koin
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * The backend stand-in behind the app's own Koin-built services and repositories, reached through the app's own
 * setting (dev options' custom environment and its API address): sign up, sign in, explore, search, order.
 */
@RunWith(RobolectricTestRunner::class)
class BackendStandInSignInTest {

    /**
     * A new backend for each test instance; startApp starts it and stores its address.
     */
    private val backend = BackendStandIn()

    @After
    fun tearDown() {
        stopKoin()
        backend.shutdown()
    }

    private fun startApp(): Koin {
        val context = RuntimeEnvironment.getApplication()
        // commit writes before it returns, so loadKoinProperties below reads the custom
        // environment and the backend address.
        context.getSharedPreferences("dev_settings", 0).edit()
            .putString("koinPropertyFileOverride", "custom").putString("apiOverride", backend.start()).commit()
        return startKoin {
            androidContext(context)
            // Reads the dev settings written above, so it must run after them.
            loadKoinProperties(context)
            modules(coreNetworkModule, coreDataModule, coreDomainModule, layoutKoinModule, coreTestModule(context), module {
                // default_brand is one of the properties loaded just above.
                single<AuthConfig> { AuthConfigImpl(context, getProperty("default_brand")) }
                // Analytics and push services are not rebuilt: they take the calls and do nothing.
                single<SnowplowRepository> {
                    object : SnowplowRepository {
                        override fun trackScreen(screen: SnowplowScreen, contexts: List<SnowplowContext>?) = Unit
                        override fun trackEvent(event: SnowplowEvent, contexts: List<SnowplowContext>?) = Unit
                        override fun trackEvent(context: SnowplowRemoteContext) = Unit
                        override fun syncCookies(userId: String?) = Unit
                    }
                }
                single<PushProvider> {
                    object : PushProvider {
                        override fun initialize(application: Application) = Unit
                        override fun enableNotifications() = Unit
                        override fun disableNotifications() = Unit
                        override fun onSignIn(user: BaseUser) = Unit
                        override fun onSignOut() = Unit
                        override fun onAppForeground() = Unit
                        override fun onAppBackground() = Unit
                    }
                }
            })
        }.koin
    }

    @Test
    fun signUpSignInExploreSearchAndOrder() = runBlocking {
        val koin = startApp()
        val auth = koin.get<AuthenticationRepository>()

        // Sign-up returns an account flagged as new. Signing in with the same email and password
        // must then give the same memberId.
        val account = auth.signUp("tess@example.com", "Password1", "Tess", "Traveller", "AU", "").data!!
        assertTrue(account.isNewUser)
        val signedIn = auth.signIn("tess@example.com", "Password1", "AU", "").data!!
        assertEquals(account.memberId, signedIn.memberId)
        // Stores the signed-in account before the layout, search and order calls that follow.
        auth.saveUserAccount(signedIn)

        // The explore layout must hold at least one carousel with cards, searched across every row
        // of every section.
        val explore = koin.get<LayoutRepository>().getLayout(regionCode = "AU", preferredHolidayTypes = "").data as ScreenSpec
        assertTrue(explore.sections!!.flatMap { it.rows }.any { it is CarouselSpec && it.cards.isNotEmpty() })

        val twoAdults = listOf(Occupancy(2, emptyList()))
        // Searches the le_australia place with a page size of 10 and only the required fields set;
        // the !! calls fail the test if the backend sends no result.
        val search = koin.get<SearchResultRepository>().search(
            "search-1",
            SearchRequestPostBody(
                region = "AU", flightOrigin = null, brand = "bravaren", pagination = Pagination(pageSize = 10),
                placeId = "le_australia", propertyId = null, roomOccupancies = twoAdults, checkIn = null, checkOut = null,
                sortBy = null, filters = null, includePromotedOffers = false, offerTypes = null, propertySubCategories = null,
                searchOrigin = SearchOrigin.DestinationTypeListing, perspective = null, destinationType = null, searchViewMode = null,
            ),
        )!!.result!!
        // Takes the first target item and casts it to an offer, so any other item type fails the
        // test here.
        val offer = (search.targetItems!!.first() as SearchResultOffer).content

        // Twenty days from now keeps the check-in date in the future whenever the test runs.
        val checkIn = Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(20))
        // Calls OfferApiService directly and takes the first package returned. Its bookingToken
        // carries that stay into createOrder.
        val stay = koin.get<OfferApiService>()
            .getPackageAvailability(offer.id, PackageAvailabilityRequest(checkIn, 3, "AU", twoAdults, null)).body()!!.result!!.first()
        val order = koin.get<BookingRepository>()
            .createOrder("AU", stay.bookingToken, null, orderType = CreateOrderRequest.OrderType.Standard).data!!

        assertEquals(offer.id, order.item.id)
        // The order total must match the package's totalPrice, converted to a double, within
        // 0.001.
        assertEquals(stay.totalPrice.toDouble(), order.paymentSummary.total, 0.001)
        assertTrue(order.paymentToken.isNotEmpty())
    }

    @Test
    fun wrongPasswordIsATypedInvalidCredentialErrorAndTheRightOneSignsIn() = runBlocking {
        val auth = startApp().get<AuthenticationRepository>()

        // This account is never signed up in this test, so the backend must already know it.
        val wrong = auth.signIn("demo@example.com", "nope", "AU", "")

        assertEquals(ResourceStatus.ERROR, wrong.status)
        // The error must be a TypedError holding exactly one InvalidCredentialError; single()
        // fails on zero errors or on several.
        val typed = (wrong.errorData as CosmosError.TypedError).typedErrors.single() as InvalidCredentialError
        // The count that the backend reports after this one wrong attempt.
        assertEquals(4, typed.remainingAttempts)

        val right = auth.signIn("demo@example.com", "Password123", "AU", "")

        // After a wrong password the right one still signs in, so a single failure does not lock
        // the account.
        assertEquals(ResourceStatus.SUCCESS, right.status)
        assertEquals("demo@example.com", right.data!!.email)
    }
}
