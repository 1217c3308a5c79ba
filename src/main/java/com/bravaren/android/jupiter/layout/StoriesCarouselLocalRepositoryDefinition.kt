/*
 * Builds the StoriesCarouselLocalRepository implementation on top of the SharedPreferences
 * registered under the local_user_data qualifier.
 */
package com.bravaren.android.jupiter.layout

import android.content.SharedPreferences
import com.bravaren.core.data.repository.StoriesCarouselLocalRepositoryImpl
import com.bravaren.core.domain.repository.StoriesCarouselLocalRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object StoriesCarouselLocalRepositoryDefinition : Function2<Scope, ParametersHolder, StoriesCarouselLocalRepository> {
    /**
     * Callers see only the interface, but the qualifier chosen here decides which preferences file
     * the repository reads and writes, and that file is shared with any other consumer of the same
     * qualifier.
     */
    override operator fun invoke(scope: Scope, parameters: ParametersHolder): StoriesCarouselLocalRepository = StoriesCarouselLocalRepositoryImpl(
        sharedPreferences = scope.get<SharedPreferences>(
            qualifier = named("local_user_data"),
        ),
    )
}
