/*
 * Builds LayoutRepositoryImpl over a Retrofit LayoutApiService pointed at a MockWebServer.
 * Response bodies use the layout Moshi setup, and the RequestHandler runs on
 * Dispatchers.Unconfined and shows snackbars through a no-op provider. Each test queues one canned
 * response, calls getLayout, and checks the resulting resource; the first test also reads back the
 * request to check its path and query parameters. The repository is built lazily on first use,
 * server.url starts the server if it is not running, and the server is shut down after each test.
 */
package com.bravaren.android.jupiter.layout.repository

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.bravaren.android.jupiter.layout.api.LayoutApiService
import com.bravaren.android.jupiter.layout.api.layoutMoshiBuilder
import com.bravaren.android.jupiter.layout.domain.CardSpec
import com.bravaren.android.jupiter.layout.domain.CarouselSpec
import com.bravaren.android.jupiter.layout.domain.ScreenSpec
import com.bravaren.android.jupiter.layout.domain.UnsupportedSpec
import com.bravaren.core.data.network.RequestHandler
import com.bravaren.core.domain.model.ResourceStatus
import com.bravaren.core.domain.provider.SnackbarConfig
import com.bravaren.core.domain.provider.SnackbarProvider
import com.bravaren.core.domain.utils.CommonResources
import com.squareup.moshi.Moshi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

@RunWith(RobolectricTestRunner::class)
class LayoutRepositoryImplTest {

    private val server = MockWebServer()
    /**
     * A Moshi without the layout adapters, used by the request handler and the repository; the
     * converter below uses its own layout-aware instance.
     */
    private val moshi = Moshi.Builder().build()

    private val repository by lazy {
        // The converter reads response bodies with layoutMoshiBuilder, the same adapters
        // LayoutMoshiTest exercises.
        val api = Retrofit.Builder()
            .baseUrl(server.url("/"))
            .addConverterFactory(MoshiConverterFactory.create(layoutMoshiBuilder.build()))
            .build()
            .create(LayoutApiService::class.java)
        // Every member does nothing and the anchor offset is a fixed 0.dp flow, so any snackbar
        // the handler shows is dropped.
        val snackbar = object : SnackbarProvider {
            override fun show(message: CharSequence, config: SnackbarConfig) = Unit
            override fun show(title: String?, message: CharSequence, config: SnackbarConfig) = Unit
            override fun hide() = Unit
            override fun updateAnchor(position: Offset) = Unit
            override fun onTabChange() = Unit
            override val anchorOffset: StateFlow<Dp> = MutableStateFlow(0.dp)
        }
        // Unconfined starts coroutine work on the calling thread without dispatching, so the
        // blocking calls in the tests need no other dispatcher.
        val requestHandler = RequestHandler(
            Dispatchers.Unconfined, moshi, snackbar, CommonResources(RuntimeEnvironment.getApplication()),
        )
        LayoutRepositoryImpl(api, Dispatchers.Unconfined, moshi, requestHandler)
    }

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun explorePageIsFetchedAndReadIntoTheScreenTree() {
        // The screen is wrapped in a status, message and result envelope, and its second row has a
        // type that is expected to become UnsupportedSpec.
        server.enqueue(
            MockResponse().setBody(
                """
                {"status":200,"message":"","result":{"type":"screen","title":"Explore",
                  "sections":[{"type":"section","rows":[
                    {"type":"block:carousel","style":"normal","title":"Hotels",
                     "cards":[{"type":"block:card","title":"Beach Resort","caption":"Bali",
                               "image":{"id":"beach"},"contentId":{"id":"offer-1"},"content":{"type":"hotel"}}]},
                    {"type":"block:not_yet_known","x":1}
                  ]}]}}
                """.trimIndent()
            )
        )

        val result = runBlocking {
            // Each argument is expected to become a query parameter, checked below against the
            // recorded request.
            repository.getLayout(regionCode = "AU", flightOrigin = "SYD", preferredHolidayTypes = "beach")
        }

        assertEquals(ResourceStatus.SUCCESS, result.status)
        val rows = (result.data as ScreenSpec).sections!!.single().rows
        val card = (rows[0] as CarouselSpec).cards.single() as CardSpec
        assertEquals("offer-1", card.contentId?.id)
        // An unknown row does not fail the whole response; it stays at its index.
        assertTrue(rows[1] is UnsupportedSpec)

        // takeRequest blocks until the server has received a request and then returns it.
        val request = server.takeRequest()
        assertEquals("/api/mobile/layout/explore", request.requestUrl!!.encodedPath)
        assertEquals("AU", request.requestUrl!!.queryParameter("region"))
        assertEquals("SYD", request.requestUrl!!.queryParameter("flightOrigin"))
        assertEquals("beach", request.requestUrl!!.queryParameter("preferredHolidayTypes"))
    }

    @Test
    fun layoutWithoutResultIsAnError() {
        // The envelope reports 404 with no result while the HTTP response keeps MockResponse's
        // default 200, so the error must come from the body.
        server.enqueue(MockResponse().setBody("""{"status":404,"message":"not found"}"""))

        // flightOrigin is omitted, so this call uses the parameter's default.
        val result = runBlocking { repository.getLayout(regionCode = "AU", preferredHolidayTypes = "") }

        assertEquals(ResourceStatus.ERROR, result.status)
    }
}
