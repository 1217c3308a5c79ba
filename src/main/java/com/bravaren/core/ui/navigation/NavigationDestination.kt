package com.bravaren.core.ui.navigation

import android.net.Uri
import android.os.Bundle
import com.bravaren.core.domain.model.MainScreenNotification
import com.bravaren.core.domain.model.analytics.SnowplowContext
import com.bravaren.core.domain.model.offer.AmenityGroup
import com.bravaren.core.domain.model.order.CreateOrderRequest
import java.io.Serializable

/**
 * Each object subclass holds one Bundle for the life of the process, so a "nav_model" value put
 * into it stays for later navigations to that object.
 */
sealed class NavigationDestination(
    val route: String,
    val authRequired: Boolean = false,
    val popBackStack: Boolean = false,
    val popUpTo: Boolean = false,
    val popUpToDestination: String? = null,
    val inclusive: Boolean = false,
    val notification: MainScreenNotification? = null,
    val clearBackStack: Boolean = false,
    val bundle: Bundle = Bundle()
) {

    /**
     * The log label popInsteadOfNavigate refers to popBackStack. The pop-up and bundle fields are
     * left out.
     */
    override fun toString(): String {
        return "NavigationDestination(route='$route', authRequired=$authRequired, popInsteadOfNavigate=$popBackStack, inclusive=$inclusive, notification=$notification)"
    }

    sealed class Authentication(
        route: String,
        clearBackStack: Boolean = false
    ) : NavigationDestination(route, clearBackStack = clearBackStack) {
        companion object {
            const val redirectDestinationParam = "redirectDestination"
            private const val route = "getstarted"
            /**
             * This is a pattern with a placeholder, matching the concrete routes that
             * AuthWithRedirect builds.
             */
            const val startRoute = "$route?$redirectDestinationParam={$redirectDestinationParam}"
        }

        object AuthOnboarding : Authentication(startRoute, true)
        /**
         * Builds "getstarted?redirectDestination=<encoded route>". Encoding keeps the target's own
         * '/', '?' and '{}' inside the single parameter value.
         */
        class AuthWithRedirect(destination: NavigationDestination, clearBackStack: Boolean = false) : Authentication(
            route = "$route?$redirectDestinationParam=${Uri.encode(destination.route)}",
            clearBackStack = clearBackStack
        )

        object Landing : Authentication("bottomsheet/email")
        object SignUp : Authentication("bottomsheet/email/signup")
        object SignIn : Authentication("bottomsheet/email/signin")
        /**
         * {nav_model} is filled by fullRoute only when the bundle has a "nav_model" string.
         */
        object OTP : Authentication("bottomsheet/email/signin/otp/{nav_model}") {
            data class NavModel(
                val email: String,
                val maskedPhone: String
            ) : Serializable
        }

        object PasswordReset : Authentication("bottomsheet/email/reset")
        object SetNewPassword : Authentication("bottomsheet/newPassword")
        object PasswordResetConfirmation : Authentication("bottomsheet/email/confirmReset")
    }

    object ApiLayout : NavigationDestination("main/apiRender/{nav_model}")
    object AccountAuth : NavigationDestination("accountAuth/{nav_model}") {
        data class NavModel(
            val authTrigger: String,
            val snowplowContexts: List<SnowplowContext>? = null
        ) : Serializable
    }

    object AmenitiesModal : NavigationDestination("amenities/{nav_model}") {
        data class NavModel(
            val amenitiesGroup: List<AmenityGroup>,
            val offerId: String?
        ) : Serializable
    }

    open class BasicBookParam(
        open val bookingToken: String,
        open val bookingTrigger: String,
        open val offerId: String,
        open val isUpgradedOrder: Boolean,
        open val snowplowContexts: List<SnowplowContext>?,
        open val orderType: CreateOrderRequest.OrderType
    ) : Serializable

    // Route with the nav_model placeholder replaced by the encoded bundle value, if present
    val fullRoute: String
        get() = if (bundle.containsKey("nav_model")) {
            // Encoding keeps characters such as '/', '?' or '&' in the value from being read as
            // route separators or extra parameters.
            route.replace("{nav_model}", Uri.encode(bundle.getString("nav_model")))
        } else {
            route
        }
}
