/*
 * Zero-argument callback that does nothing, for slots requiring a handler.
 */
package com.bravaren.android.jupiter.app.feature.account.profile

internal object NoOpAction : () -> Unit {
    override fun invoke() {}
}
