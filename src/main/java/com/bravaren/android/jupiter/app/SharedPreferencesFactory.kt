/*
 * Opens the dev_settings SharedPreferences through the Android context registered with Koin; mode
 * 0 is Context.MODE_PRIVATE, and the fixed name means every binding using this factory gets that
 * file.
 */
package com.bravaren.android.jupiter.app

import android.content.SharedPreferences
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SharedPreferencesFactory : Function2<Scope, ParametersHolder, SharedPreferences> {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder,
    ): SharedPreferences {
        return scope.androidContext().getSharedPreferences("dev_settings", 0)
    }
}
