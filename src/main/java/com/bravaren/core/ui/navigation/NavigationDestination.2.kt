package com.bravaren.core.ui.navigation

import com.bravaren.core.domain.model.analytics.SnowplowContext
import com.bravaren.core.domain.model.order.AnalyticsParameters
import com.bravaren.core.domain.model.order.CreateOrderRequest

// Booking destinations (BNBL and regular), their promo code flows, and the booking payment
// verification destination, with their parameter and result types.
sealed class NavigationDestination(
    route: String,
    showInBackStack: Boolean = true,
    doNotPersistState: Boolean = false,
    requiresAuth: Boolean = false,
    redirectToAuth: String? = null,
    clearTopOnFirstTimeLogin: Boolean = false,
    showNetworkErrorBackdrop: Boolean = false
) {
  object BookNowBNBL {
    private const val route = "bookingBNBL"

    /**
     * BNBL always passes isUpgradedOrder = false to the base, so this flow never builds an
     * upgraded order. numberOfPackages is kept only on this class.
     */
    data class Param(
        override val bookingToken: String,
        override val bookingTrigger: String,
        val numberOfPackages: Int,
        override val offerId: String,
        override val snowplowContexts: List<SnowplowContext>? = null,
        override val orderType: CreateOrderRequest.OrderType,
    ) : BasicBookParam(
            bookingToken = bookingToken,
            bookingTrigger = bookingTrigger,
            offerId = offerId,
            isUpgradedOrder = false,
            snowplowContexts = snowplowContexts,
            orderType = orderType,
        )

    /**
     * This route string ("bookingBNBL/{nav_model}") is also used by EnterAuth, so only the auth
     * flags tell the two destinations apart.
     */
    object Enter : NavigationDestination(route = "$route/{nav_model}")

    /**
     * Requires auth and redirects to Enter.route, so after login the flow lands on the plain
     * booking route. EnterAuth redirects here in turn.
     */
    object Auth :
        NavigationDestination(
            route = "$route/auth/{nav_model}",
            requiresAuth = true,
            redirectToAuth = Enter.route,
            clearTopOnFirstTimeLogin = true,
        )

    // This entry point will check if user is authenticated and redirect to auth or booking screen
    object EnterAuth :
        NavigationDestination(
            route = "$route/{nav_model}",
            requiresAuth = true,
            redirectToAuth = Auth.route,
            clearTopOnFirstTimeLogin = true,
        )

    object PromoCode {
      /**
       * This resolves to "bookingBNBL/promoCode/{nav_model}" through the outer private route.
       */
      object Enter : NavigationDestination(route = "$route/promoCode/{nav_model}")

      class Param(
          val bookNowParam: BookNowBNBL.Param,
          val price: Double,
      )

      class Result(val appliedPromocode: String?)
    }
  }

  object BookNowRegular {
    private const val route = "booking"

    data class Param(
        override val bookingToken: String,
        override val bookingTrigger: String,
        override val offerId: String,
        override val isUpgradedOrder: Boolean,
        override val snowplowContexts: List<SnowplowContext>? = null,
        override val orderType: CreateOrderRequest.OrderType,
    ) : BasicBookParam(
            bookingToken = bookingToken,
            bookingTrigger = bookingTrigger,
            offerId = offerId,
            isUpgradedOrder = isUpgradedOrder,
            snowplowContexts = snowplowContexts,
            orderType = orderType,
        )

    object Enter : NavigationDestination(route = "$route/{nav_model}")

    /**
     * This uses the same route as Enter and requires auth. Its redirect goes to the offer upgrade
     * modal rather than this object's Auth.
     */
    object EnterPopUpgrade :
        NavigationDestination(
            route = "$route/{nav_model}",
            requiresAuth = true,
            redirectToAuth = OfferAvailability.OfferUpgradeModal.route,
            clearTopOnFirstTimeLogin = true,
        )

    object Auth :
        NavigationDestination(
            route = "$route/auth/{nav_model}",
            requiresAuth = true,
            redirectToAuth = Enter.route,
            clearTopOnFirstTimeLogin = true,
        )

    // This entry point will check if user is authenticated and redirect to auth or booking screen
    object EnterAuth :
        NavigationDestination(
            route = "$route/{nav_model}",
            requiresAuth = true,
            redirectToAuth = Auth.route,
            clearTopOnFirstTimeLogin = true,
        )

    object PromoCode {
      object Enter : NavigationDestination(route = "$route/promoCode/{nav_model}")

      class Param(
          val bookNowParam: BookNowRegular.Param,
          val price: Double,
      )

      /**
       * The property is appliedPromoCode here but appliedPromocode in the BNBL Result, so callers
       * must use each spelling as it stands.
       */
      class Result(val appliedPromoCode: String?)
    }
  }

  object BookingPaymentVerification {
    object Enter : NavigationDestination(route = "bookingVerification/{nav_model}")

    class Param(
        val analyticsParameters: AnalyticsParameters?,
        val purchaseMethod: String,
    )

    /**
     * token is nullable whatever resultType is; nothing here ties the two together.
     */
    class Result(val resultType: ResultType, val token: String?)

    enum class ResultType {
      VERIFIED,
      BLOCKED,
      CANCELLED,
    }
  }

}
