/*
 * Declares the Retrofit endpoints behind booking checkout: creating carts and orders, payment
 * configuration, payment and setup intents, stored card lookup, removal and default selection,
 * PayPal nonce confirmation, email code verification and order status lookup. Every method is a
 * suspend function returning a Retrofit Response, so HTTP error codes come back as unsuccessful
 * responses rather than exceptions. Callers must check isSuccessful and handle a possibly null
 * body. Paths with a leading slash resolve against the host root and ignore any path in the base
 * URL, while the others are appended to the base URL's path.
 */
package com.bravaren.core.data.network.booking

import com.bravaren.core.domain.model.CosmosResponse
import com.bravaren.core.domain.model.booking.MembershipUpgradeResponse
import com.bravaren.core.domain.model.offer.CodeVerification
import com.bravaren.core.domain.model.offer.MembershipUpgradeRequest
import com.bravaren.core.domain.model.offer.PaymentConfig
import com.bravaren.core.domain.model.offer.StripeCard
import com.bravaren.core.domain.model.order.BNBLOrder
import com.bravaren.core.domain.model.order.CodeVerifyRequest
import com.bravaren.core.domain.model.order.ConfirmPayPalAccountNonceRequest
import com.bravaren.core.domain.model.order.CreateBNBLOrderRequest
import com.bravaren.core.domain.model.order.CreateCartRequest
import com.bravaren.core.domain.model.order.CreateCartResponse
import com.bravaren.core.domain.model.order.CreateOrderRequest
import com.bravaren.core.domain.model.order.CreatePaymentIntentRequest
import com.bravaren.core.domain.model.order.CreateSetupIntentRequest
import com.bravaren.core.domain.model.order.FinalizeOrderPaymentRequest
import com.bravaren.core.domain.model.order.OrderStatus
import com.bravaren.core.domain.model.order.PaymentConfigRequest
import com.bravaren.core.domain.model.order.PaymentIntent
import com.bravaren.core.domain.model.order.RefreshTokenRequest
import com.bravaren.core.domain.model.order.RefreshedToken
import com.bravaren.core.domain.model.order.RegularOrder
import com.bravaren.core.domain.model.order.SetupIntent
import com.bravaren.core.domain.model.order.VerificationCheck
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface BookingApiService {
  /**
   * Shares its path with bnblOrder; the two differ only in body and response types, so which kind
   * of order is created depends on the request body sent.
   */
  @POST("api/mobile/booking/order")
  suspend fun order(@Body request: CreateOrderRequest): Response<CosmosResponse<RegularOrder?>?>

  @POST("api/mobile/booking/order")
  suspend fun bnblOrder(
      @Body request: CreateBNBLOrderRequest
  ): Response<CosmosResponse<BNBLOrder?>?>

  /**
   * Takes the same request type as finalizeOrder, so one request object can be sent to both.
   */
  @POST("/api/mobile/booking/order/require-verification")
  suspend fun checkVerificationNeeded(
      @Body request: FinalizeOrderPaymentRequest
  ): Response<CosmosResponse<VerificationCheck>>

  @POST("/api/mobile/v2/booking/braintree/checkout")
  suspend fun confirmPayPalAccountNonce(
      @Body body: ConfirmPayPalAccountNonceRequest
  ): Response<CosmosResponse<Any?>?>

  @POST("api/mobile/booking/cart")
  suspend fun createCart(
      @Body body: CreateCartRequest
  ): Response<CosmosResponse<CreateCartResponse?>?>

  @GET("api/mobile/payment/cards/{paymentMethodId}")
  suspend fun cardDetails(
      @Path("paymentMethodId") paymentMethodId: String,
      @Query("currencyCode") currencyCode: String
  ): Response<CosmosResponse<StripeCard?>?>

  @DELETE("api/mobile/payment/cards/{cardSource}")
  suspend fun deleteCard(
      @Path("cardSource") cardSource: String,
      @Query("region") region: String?
  ): Response<CosmosResponse<Any?>?>

  /**
   * When verificationToken is null, Retrofit leaves the verification_token header out, so callers
   * without a token can use this call unchanged.
   */
  @POST("/api/mobile/v2/booking/payment")
  suspend fun finalizeOrder(
      @Body request: FinalizeOrderPaymentRequest,
      @Header("verification_token") verificationToken: String?
  ): Response<CosmosResponse<OrderStatus?>?>

  /**
   * The card to make default is named only by the path segment; no body is declared.
   */
  @PATCH("api/mobile/payment/cards/{cardSource}")
  suspend fun updateDefaultCard(
      @Path("cardSource") cardSource: String
  ): Response<CosmosResponse<StripeCard?>?>

  /**
   * Returns the same OrderStatus type as finalizeOrder, looked up by an existing order id.
   */
  @GET("/api/mobile/booking/order/{orderId}")
  suspend fun getOrderStatus(
      @Path("orderId") orderId: String
  ): Response<CosmosResponse<OrderStatus?>?>

  @POST("/api/mobile/booking/membership")
  suspend fun membershipUpgrade(
      @Body body: MembershipUpgradeRequest
  ): Response<CosmosResponse<MembershipUpgradeResponse?>?>

  @POST("/api/mobile/v2/payment/config")
  suspend fun paymentConfig(
      @Body request: PaymentConfigRequest
  ): Response<CosmosResponse<PaymentConfig?>?>

  @POST("/api/mobile/v2/booking/payment-intent/create")
  suspend fun createPaymentIntent(
      @Body request: CreatePaymentIntentRequest
  ): Response<CosmosResponse<PaymentIntent?>?>

  @POST("/api/mobile/booking/setup-intent/create")
  suspend fun createSetupIntent(
      @Body request: CreateSetupIntentRequest
  ): Response<CosmosResponse<SetupIntent?>?>

  /**
   * Has no parameters, so Retrofit sends this POST with an empty request body.
   */
  @POST("api/verify/send-auth-code")
  suspend fun sendVerificationEmailCode(): Response<CosmosResponse<Any?>?>

  @POST("api/verify/verify-auth-code")
  suspend fun verifyEmailCode(
      @Body body: CodeVerifyRequest
  ): Response<CosmosResponse<CodeVerification?>?>

  /**
   * Like checkVerificationNeeded, the outer CosmosResponse is not marked nullable, but Retrofit
   * can still yield a null body for an empty response.
   */
  @POST("/api/mobile/booking/token/refresh-expiry")
  suspend fun refreshExpiredToken(
      @Body body: RefreshTokenRequest
  ): Response<CosmosResponse<RefreshedToken?>>
}
