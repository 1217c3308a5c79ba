/*
 * Builds a BridgePayViewModel when invoked with a Koin scope. Its navigation controller is its
 * only dependency and comes from that scope.
 */
package com.bravaren.android.jupiter.offer

import androidx.lifecycle.ViewModel
import com.bravaren.android.jupiter.offer.feature.payment.BridgePayViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class BridgePayViewModelCreator: (Scope, ParametersHolder) -> ViewModel {
    /**
     * The parameters holder goes unused, so values passed at injection time have no effect.
     */
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): ViewModel =
        BridgePayViewModel(
            luxNavController = scope.get(),
        )
}
