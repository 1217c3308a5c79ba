/*
 * Wraps the Android Resources bound in Koin in a CommunicationPreferencesResources, so the
 * communication preferences feature reaches app resources through its own type.
 */
package com.bravaren.android.jupiter.app

import android.content.res.Resources
import com.bravaren.feature.communication.preferences.CommunicationPreferencesResources
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CommunicationPreferencesResourcesFactory : Function2<Scope, ParametersHolder, CommunicationPreferencesResources> {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder,
    ): CommunicationPreferencesResources {
        return CommunicationPreferencesResources(resources = scope.get<Resources>(null, null))
    }
}
