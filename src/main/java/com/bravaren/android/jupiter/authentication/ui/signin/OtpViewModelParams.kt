/*
 * Wraps the OTP nav model in a Koin ParametersHolder so the view model definition gets it as its
 * one injected parameter.
 */
package com.bravaren.android.jupiter.authentication.ui.signin

import com.bravaren.core.ui.navigation.NavigationDestination

import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf

internal class OtpViewModelParams(
    private val navModel: NavigationDestination.Authentication.OTP.NavModel
) : Function0<ParametersHolder> {
    override fun invoke(): ParametersHolder {
        return parametersOf(navModel)
    }
}
