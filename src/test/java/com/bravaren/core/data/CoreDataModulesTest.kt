/*
 * Starts coreNetworkModule and coreDataModule, with coreTestModule filling in their dependencies,
 * and points the api_url property at a MockWebServer to check GiftCardsRepository's requests and
 * responses end to end. Each test queues one response before its call, then reads the recorded
 * request with takeRequest. tearDown stops Koin before shutting down the server, so every test
 * starts a fresh Koin.
 */
package com.bravaren.core.data

import com.bravaren.core.domain.model.Account
import com.bravaren.core.domain.model.CosmosError
import com.bravaren.core.domain.repository.AccountStorage
import com.bravaren.core.domain.repository.GiftCardsRepository
import com.bravaren.core.domain.repository.TravelPreferenceRepository
import com.bravaren.core.domain.utils.KoinProperties
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.qualifier.named
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The core modules wired as the app wires them: a repository call goes to the host named by the
 * api_url property, through the app's interceptors and converter, and comes back as a Resource.
 */
@RunWith(RobolectricTestRunner::class)
class CoreDataModulesTest {

    /**
     * A new server for each test instance; its address becomes the api_url property.
     */
    private val server = MockWebServer()
    /**
     * Set by the onSignInNeeded callback given to coreTestModule, so a test can tell whether the
     * core code asked for sign-in.
     */
    private var sentToSignIn = false

    @After
    fun tearDown() {
        stopKoin()
        server.shutdown()
    }

    private fun startCore() = startKoin {
        val context = RuntimeEnvironment.getApplication()
        androidContext(context)
        // server.url("/") ends in a slash, which Retrofit requires of a base URL.
        properties(mapOf(KoinProperties.API_URL to server.url("/").toString(), "koin_flavour" to "development"))
        modules(coreNetworkModule, coreDataModule, coreTestModule(context) { sentToSignIn = true })
    }.koin

    @Test
    fun giftCardRedeemReachesApiUrlAndDecodes() = runBlocking {
        server.enqueue(MockResponse().setBody("""{"status":200,"message":"OK","result":{"credits":{"currency":"AUD","amount":50.0}}}"""))
        val resource = startCore().get<GiftCardsRepository>().redeem("GIFT-1", "1234")

        assertEquals(50.0, resource.data!!.credits.amount, 0.0)
        val request = server.takeRequest()
        // The test passes only the code and the pin, so the brand query value, like the brand body
        // field below, is added by the repository or the network layer.
        assertEquals("PATCH /api/gift-card/code/GIFT-1/redeem?brand=bravaren", "${request.method} ${request.path}")
        assertEquals("android", request.getHeader("x-platform"))
        // The expected value is the versionName "10.13.3" and the versionCode 7 from
        // coreTestModule's BuildConfigProvider, joined by a dot.
        assertEquals("10.13.3.7", request.getHeader("x-app-version"))
        // Decoding the body into a Map makes the comparison ignore the order of the JSON fields.
        val body = testMoshi().adapter(Map::class.java).fromJson(request.body.readUtf8())
        assertEquals(mapOf("gift_card_code" to "GIFT-1", "pin" to "1234", "brand" to "bravaren"), body)
    }

    @Test
    fun refusedRedeemIsTextError() = runBlocking {
        server.enqueue(MockResponse().setResponseCode(400).setBody("""{"status":400,"message":"Gift card already redeemed"}"""))
        val error = startCore().get<GiftCardsRepository>().redeem("GIFT-1", "1234").errorData
        // The cast fails the test if the 400 body decodes to any other kind of CosmosError.
        error as CosmosError.TextError
        assertEquals("Gift card already redeemed" to 400, error.message to error.status)
    }

    @Test
    fun expiredTokenSignsTheUserOut() = runBlocking {
        server.enqueue(MockResponse().setResponseCode(401).setBody("""{"status":401,"message":"ExpiredToken"}"""))
        val koin = startCore()
        // Saving an account first gives the request a bearer token, which is checked below.
        koin.get<AccountStorage>().saveAccount(Account(memberId = "m1", accessToken = "tok"))
        koin.get<GiftCardsRepository>().redeem("GIFT-1", null)

        assertEquals("Bearer tok", server.takeRequest().getHeader("Authorization"))
        // A 401 response carrying ExpiredToken must both clear the stored account and trigger the
        // sign-in callback.
        assertNull(koin.get<AccountStorage>().getAccount())
        assertTrue(sentToSignIn)
    }

    @Test
    fun travelPreferencesFlowIsReadableOnceTheModulesStart() {
        assertNull(startCore().get<TravelPreferenceRepository>().travelPreferencesFlow.value)
    }
}
