/*
 * Returns an anonymous BuildConfigProvider whose version name, application id and version code are
 * constant literals; only the user agent varies, through the device SDK level.
 */
package com.bravaren.android.jupiter.app

import android.os.Build
import com.bravaren.core.domain.provider.BuildConfigProvider
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object BuildConfigProviderFactory : Function2<Scope, ParametersHolder, BuildConfigProvider> {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder,
    ): BuildConfigProvider {
        return object : BuildConfigProvider {
            override val versionName: String
                get() = "10.13.3"
            /**
             * Recomputed on each read; on SDK level 34 it yields "mobileapp-android/34
             * travelapp/10.13.3 new-app".
             */
            override val userAgent: String
                get() = "mobileapp-android/${Build.VERSION.SDK_INT} travelapp/${this.versionName} new-app"
            override val applicationId: String
                get() = "com.example.travelapp"
            override val versionCode: Int
                get() = 1735620379
        }
    }
}
