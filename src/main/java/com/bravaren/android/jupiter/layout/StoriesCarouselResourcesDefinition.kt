/*
 * Wraps the Android Resources from the scope in a StoriesCarouselResources object.
 */
package com.bravaren.android.jupiter.layout

import android.content.res.Resources
import com.bravaren.android.jupiter.layout.ui.components.stories.StoriesCarouselResources
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object StoriesCarouselResourcesDefinition : Function2<Scope, ParametersHolder, StoriesCarouselResources> {
    /**
     * Each call builds a new wrapper around the Resources that the scope provides.
     */
    override operator fun invoke(scope: Scope, parameters: ParametersHolder) = StoriesCarouselResources(
        resources = scope.get<Resources>(),
    )
}
