/*
 * Creates an OfferCarouselViewModel whose page contexts come from an optional List parameter, with
 * its other five dependencies resolved from the Koin scope.
 */
package com.bravaren.android.jupiter.layout

import com.bravaren.android.jupiter.layout.ui.components.carousel.OfferCarouselViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object OfferCarouselViewModelDefinition :
    Function2<Scope, ParametersHolder, OfferCarouselViewModel> {
    /**
     * Generic types are erased at runtime, so the cast accepts any List whatever its elements,
     * which is why the warning is suppressed. For parameters ("x", listOf(a, b)), it yields
     * listOf(a, b).
     */
    @Suppress("UNCHECKED_CAST")
    override operator fun invoke(scope: Scope, parametersHolder: ParametersHolder): OfferCarouselViewModel =
        OfferCarouselViewModel(
            analyticsManager = scope.get(),
            jsonMapper = scope.get(),
            luxNavController = scope.get(),
            offerTrigger = scope.get(),
            // Optional parameter: the first List passed in, or null
            pageContexts = parametersHolder.values.firstNotNullOfOrNull { it as? List<Nothing> },
            snowplowRepository = scope.get(),
        )
}
