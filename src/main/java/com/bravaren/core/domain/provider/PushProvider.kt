/*
 * Declares push-notification hooks for app setup, enabling or disabling notifications, sign-in,
 * sign-out and foreground or background changes.
 */
package com.bravaren.core.domain.provider

import android.app.Application
import com.bravaren.core.domain.model.BaseUser

interface PushProvider {

    fun initialize(application: Application)

    fun enableNotifications()

    fun disableNotifications()

    fun onSignIn(user: BaseUser)

    fun onSignOut()

    fun onAppForeground()

    fun onAppBackground()
}
