/*
 * Fans each PushProvider call out to several SDK-specific providers, one after another in list
 * order, so callers drive push through one object.
 */
package com.bravaren.android.jupiter.push

import android.app.Application
import com.bravaren.core.domain.model.BaseUser
import com.bravaren.core.domain.provider.PushProvider

class PushProviderImpl(providers: List<Any>) : PushProvider {

    /**
     * Entries that don't implement PushProvider are dropped here without error; if none match,
     * every method does nothing.
     */
    private val providers = providers.filterIsInstance<PushProvider>()

    override fun initialize(application: Application) {
        // An exception from one provider stops the loop, so the providers after it are not called.
        providers.forEach {
            it.initialize(application)
        }
    }

    override fun enableNotifications() {
        providers.forEach {
            it.enableNotifications()
        }
    }

    override fun disableNotifications() {
        providers.forEach {
            it.disableNotifications()
        }
    }

    override fun onSignIn(user: BaseUser) {
        providers.forEach {
            it.onSignIn(user)
        }
    }

    override fun onSignOut() {
        providers.forEach {
            it.onSignOut()
        }
    }

    override fun onAppBackground() {
        providers.forEach {
            it.onAppBackground()
        }
    }

    override fun onAppForeground() {
        providers.forEach {
            it.onAppForeground()
        }
    }
}
