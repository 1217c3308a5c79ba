/*
 * Supplies CardDetailsViewModel instances by resolving a BookingRepository and the
 * LuxNavController from the given Koin scope, ignoring any parameters.
 */
package com.bravaren.android.jupiter.app

import com.bravaren.android.jupiter.app.feature.account.payments.CardDetailsViewModel
import com.bravaren.core.domain.repository.BookingRepository
import com.bravaren.core.ui.navigation.LuxNavController
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class CardDetailsViewModelFactory : Function2<Scope, ParametersHolder, CardDetailsViewModel> {
  /**
   * A failed scope.get throws, so no view model is built.
   */
  override fun invoke(scope: Scope, parameters: ParametersHolder): CardDetailsViewModel {
    return CardDetailsViewModel(
      scope.get<BookingRepository>(),
      scope.get<LuxNavController>(),
    )
  }
}
