package com.bravaren.android.jupiter.offer.processor

import com.bravaren.android.jupiter.offer.offerKoinModule
import com.bravaren.android.jupiter.offer.repository.OfferRepository
import com.bravaren.core.domain.model.Occupancy
import com.bravaren.core.domain.model.order.CreateOrderRequest
import com.bravaren.core.domain.model.order.AdditionalPaymentInfo
import com.bravaren.core.domain.model.order.OrderResult
import com.bravaren.core.domain.model.order.OrderStatus
import com.bravaren.core.domain.model.order.RegularOrder
import com.bravaren.core.domain.model.order.Payment
import com.bravaren.core.domain.model.order.PaymentType
import com.bravaren.core.domain.model.order.PrimaryGuest
import com.bravaren.core.domain.repository.AuthenticationRepository
import com.bravaren.core.domain.repository.BookingRepository
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.domain.repository.PartnershipRepository
import com.bravaren.start.StandInApplication
import java.time.LocalDate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import okhttp3.OkHttpClient
import okhttp3.Request
import org.koin.core.Koin
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * A regular booking as the app's Koin graph runs it against the backend stand-in: the order is created from a
 * package's booking token, the card payment is finalised, the Stripe intent is created once the order waits for
 * payment, and the resumed order is polled until it is confirmed; Velocity points are burnt once the order waits
 * for payment. The stand-in takes no payment: the test marks the order paid as the card network or Velocity would.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StandInApplication::class)
class RegularBookingPaymentTest {

    private val backend get() = StandInApplication.backend!!

    @After
    fun tearDown() = StandInApplication.stop()

    private lateinit var order: RegularOrder

    /** Signs the demo traveller in through the app's Koin graph and creates a 2-night order. */
    private fun bookHarbourSuite(): Koin = runBlocking {
        val koin = GlobalContext.get()
        // the region's metadata first: the payment method processor checks cards for it as soon as it is made
        koin.get<MetadataRepository>().refreshMetadata("AU")
        if (koin.getOrNull<PaymentProcessor>() == null) loadKoinModules(offerKoinModule)

        val auth = koin.get<AuthenticationRepository>()
        auth.saveUserAccount(auth.signIn("demo@example.com", "Password123", "AU", "").data!!)

        val checkIn = LocalDate.now().plusDays(30)
        val token = koin.get<OfferRepository>().getPackageOptions(
            "0062p00000harbour", "rt-harbour-king", checkIn.toString(), checkIn.plusDays(2).toString(),
            Occupancy.defaultRoomOccupancies, "AU", null,
        ).data!!.packageOptions.first().bookingToken!!
        order = koin.get<BookingRepository>()
            .createOrder("AU", token, null, null, CreateOrderRequest.OrderType.Standard).data!!
        koin
    }

    private fun Koin.finalize(payments: List<Payment>, status: OrderStatus? = null): OrderResult = runBlocking {
        get<PaymentProcessor>().finalizeOrder(
            order.paymentToken, PrimaryGuest("Demo", null, "Traveller", "demo@example.com", "+61412345678"), payments,
            emptyList(), null, false, false, null, "", emptyList(), null, status, null, null, null, null, null, null,
        )
    }

    @Test
    fun cardBookingIsCreatedPaidAndPolledToConfirmation() {
        val koin = bookHarbourSuite()
        assertEquals(640.0, order.paymentSummary.dueNow, 0.01)

        val card = listOf(Payment(order.paymentSummary.dueNow, PaymentType.Stripe, "card_demo_visa", false, null))
        val waiting = koin.finalize(card) as OrderResult.ApproveWaitingOrder
        assertTrue(waiting.data.paymentIntent.clientSecret!!.startsWith("pi_"))

        // After the card SDK confirms the intent, the booking view model resumes with the order status.
        assertTrue(backend.markOrderPaid(order.paymentToken))
        val done = koin.finalize(card, waiting.data.orderStatus) as OrderResult.FinishedOrder
        assertEquals("/account/my-escapes/${waiting.data.orderStatus.id}", done.url)
    }

    @Test
    fun velocityPointsPayTheWholeBooking() {
        val koin = bookHarbourSuite()
        val config = runBlocking { koin.get<BookingRepository>().paymentConfig("AU", order.paymentToken) }.data!!.velocityConfig!!

        // The sign-in web view opens Velocity's OAuth page; its redirect carries the code back to the app.
        val redirect = "travelapp%3A//velocity-oauth"
        OkHttpClient.Builder().followRedirects(false).build()
            .newCall(Request.Builder().url("${config.oauthHost}?response_type=code&client_id=${config.oauthClientId}&redirect_uri=$redirect").build())
            .execute().close()
        val member = runBlocking { koin.get<PartnershipRepository>().velocityMember(config, backend.lastVelocityAuthCode()!!) }!!
        assertTrue(member.pointBalance * config.burnRate >= order.paymentSummary.dueNow)

        val points = Payment(order.paymentSummary.dueNow, PaymentType.Velocity, null, null, null, AdditionalPaymentInfo(membershipId = member.membershipId))
        val done = runBlocking {
            // The order is polled until paid; Velocity takes the points once the app asked it to.
            val paying = async(Dispatchers.IO) { koin.finalize(listOf(points)) }
            while (!backend.markOrderPaid(order.paymentToken)) delay(100)
            paying.await()
        } as OrderResult.FinishedOrder
        assertTrue(done.url.contains("/my-escapes/order-"))
    }
}
