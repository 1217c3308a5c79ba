/*
 * Koin definition that binds the OfferFirstViewTriggerRepository domain interface to an
 * implementation backed by shared preferences and Moshi, both taken from the scope.
 */
package com.bravaren.core.data

import android.content.SharedPreferences
import com.bravaren.core.data.repository.OfferFirstViewTriggerRepositoryImpl
import com.bravaren.core.domain.repository.OfferFirstViewTriggerRepository
import com.squareup.moshi.Moshi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object OfferFirstViewTriggerRepositoryDefinition :
        Function2<Scope, ParametersHolder, OfferFirstViewTriggerRepository> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): OfferFirstViewTriggerRepository {
        // The lookup uses the "local_user_data" qualifier, so it matches only a SharedPreferences
        // binding registered under that name, not an unqualified one.
        val sharedPreferences = scope.get<SharedPreferences>(named("local_user_data"))
        val moshi = scope.get<Moshi>()
        return OfferFirstViewTriggerRepositoryImpl(sharedPreferences, moshi)
    }
}
