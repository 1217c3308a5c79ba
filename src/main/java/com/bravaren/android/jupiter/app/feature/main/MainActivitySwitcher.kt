/*
 * Switches which launcher entry is active by enabling either the main activity component or an
 * alias named MainActivityXmas in the same package, and disabling the other. Each switch makes
 * both changes through PackageManager with DONT_KILL_APP, so the running process stays alive.
 */
package com.bravaren.android.jupiter.app.feature.main

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import com.bravaren.core.domain.utils.ActivitySwitcher

class MainActivitySwitcher(
    private val context: Context,
) : ActivitySwitcher {

    private val mainActivityComponentName: ComponentName = ComponentName(
        context,
        MainActivity::class.java,
    )

    /**
     * Resolves to the MainActivityXmas component inside MainActivity's package.
     */
    private val mainActivityAliasComponentName: ComponentName =
        ComponentName(
            context,
            "${MainActivity::class.java.`package`?.name}.MainActivityXmas",
        )

    override fun switchToDefault() {
        with(context.packageManager) {
            setComponentEnabledSetting(
                mainActivityAliasComponentName,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP,
            )

            setComponentEnabledSetting(
                mainActivityComponentName,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP,
            )
        }
    }

    /**
     * Enabling the alias first means at least one of the two components stays enabled between the
     * calls.
     */
    override fun switchToAlias() {
        with(context.packageManager) {
            setComponentEnabledSetting(
                mainActivityAliasComponentName,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP,
            )

            setComponentEnabledSetting(
                mainActivityComponentName,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP,
            )
        }
    }
}
