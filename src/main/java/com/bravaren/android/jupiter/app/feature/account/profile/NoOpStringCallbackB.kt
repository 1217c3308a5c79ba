/*
 * Discards each string it is given, as a do-nothing text callback.
 */
package com.bravaren.android.jupiter.app.feature.account.profile

object NoOpStringCallbackB : (String) -> Unit {
    override fun invoke(value: String) {
        // no-op
    }
}
