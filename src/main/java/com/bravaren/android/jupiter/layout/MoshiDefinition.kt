/*
 * Provides the Moshi used for layout JSON by building one from layoutMoshiBuilder.
 */
package com.bravaren.android.jupiter.layout

import com.bravaren.android.jupiter.layout.api.layoutMoshiBuilder
import com.squareup.moshi.Moshi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object MoshiDefinition : Function2<Scope, ParametersHolder, Moshi> {
    /**
     * Each invocation calls build(), so it produces a new Moshi instance.
     */
    override operator fun invoke(scope: Scope, parameters: ParametersHolder): Moshi = layoutMoshiBuilder.build()
}
