/*
 * Koin definition that creates a BookingResources from the Resources registered in the scope. It
 * ignores its parameters and returns the result as Any.
 */
package com.bravaren.android.jupiter.offer

import android.content.res.Resources
import com.bravaren.android.jupiter.offer.feature.booking.common.BookingResources
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class BookingResourcesDefinition : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): Any =
        BookingResources(scope.get<Resources>())
}
