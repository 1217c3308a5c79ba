/*
 * Builds PersonalRecommendationsCarouselResources from a single dependency, looked up in the Koin
 * scope by the type of the constructor argument it fills. Any parameters passed in are ignored.
 */
package com.bravaren.android.jupiter.layout

import com.bravaren.android.jupiter.layout.resources.PersonalRecommendationsCarouselResources
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object PersonalRecommendationsCarouselResourcesDefinition :
    Function2<Scope, ParametersHolder, PersonalRecommendationsCarouselResources> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): PersonalRecommendationsCarouselResources {
        return PersonalRecommendationsCarouselResources(scope.get())
    }
}
