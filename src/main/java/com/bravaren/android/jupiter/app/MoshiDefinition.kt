/*
 * Builds a Moshi instance whose adapters are consulted in the order they were added, ending with
 * reflective Kotlin support.
 */
package com.bravaren.android.jupiter.app

import com.bravaren.core.data.addDataAdapters
import com.bravaren.core.domain.model.cosmosErrorResponseAdapter
import com.bravaren.core.domain.utils.CosmosDateAdapter
import com.bravaren.core.ui.addUiAdapters
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import java.util.Date

internal object MoshiDefinition : (Scope, ParametersHolder) -> Moshi {

    override fun invoke(scope: Scope, params: ParametersHolder): Moshi {
        return Moshi
            .Builder()
            .addDataAdapters()
            .addUiAdapters()
            .add(cosmosErrorResponseAdapter)
            .add(Date::class.java, CosmosDateAdapter().nullSafe())
            .addLast(KotlinJsonAdapterFactory())
            .build()
    }
}
