/*
 * Wraps the Android Resources from the scope in an UltraLuxBenefitsBlockResources object.
 */
package com.bravaren.android.jupiter.layout

import android.content.res.Resources
import com.bravaren.android.jupiter.offer.resources.UltraLuxBenefitsBlockResources
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object UltraLuxBenefitsBlockResourcesDefinition : Function2<Scope, ParametersHolder, UltraLuxBenefitsBlockResources> {
    /**
     * This is the type that UltraLuxSectionViewModelDefinition fetches by type when it builds its
     * view model.
     */
    override operator fun invoke(scope: Scope, parameters: ParametersHolder) = UltraLuxBenefitsBlockResources(
        resources = scope.get<Resources>(),
    )
}
