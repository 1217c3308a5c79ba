/*
 * Renders the OTP verification destination from its back stack entry. The nav_model argument is
 * URL-decoded and parsed with Moshi into the OTP nav model. That model goes to Koin through
 * OtpViewModelParams to build the OtpVerificationViewModel. Back pops the stack, and sign-in
 * actions go to the given SignInActionViewModel.
 */
package com.bravaren.android.jupiter.authentication.ui.signin

import android.net.Uri

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.bravaren.android.jupiter.authentication.ui.SignInActionViewModel
import com.bravaren.android.jupiter.authentication.ui.otp.OtpVerificationPage
import com.bravaren.android.jupiter.authentication.ui.otp.OtpVerificationViewModel
import com.bravaren.core.ui.navigation.NavigationDestination
import com.squareup.moshi.Moshi

import org.koin.androidx.compose.getViewModel

import timber.log.Timber

internal class OtpVerificationRoute(
    private val moshi: Moshi,
    private val signInActionViewModel: SignInActionViewModel,
    private val navHostController: NavHostController,
) {
    @Composable
    operator fun invoke(animatedVisibilityScope: AnimatedVisibilityScope, backStackEntry: NavBackStackEntry) {
        val jsonNavModel = backStackEntry.arguments
            ?.getString("nav_model")
        // A missing argument gives null here, and fromJson can also return null. checkNotNull
        // below turns either case into an IllegalStateException instead of a page with no model.
        val navModel = if (jsonNavModel != null) {
            try {
                moshi
                    .adapter(NavigationDestination.Authentication.OTP.NavModel::class.java)
                    .fromJson(Uri.decode(jsonNavModel))
            } catch (e: Exception) {
                // A parse failure is printed, logged through Timber and then rethrown, so a
                // malformed argument still fails composition.
                e.printStackTrace()
                Timber.e(e, "Failed to parse nav model")
                throw e
            }
        } else {
            null
        }
        OtpVerificationPage(
            viewModel = getViewModel<OtpVerificationViewModel>(
                parameters = OtpViewModelParams(checkNotNull(navModel))
            ),
            onBack = PopBackAction(navHostController),
            signInActionViewModel = signInActionViewModel,
        )
    }
}
