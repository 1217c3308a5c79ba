/*
 * String callback that discards its argument, for slots needing a handler.
 */
package com.bravaren.android.jupiter.app.feature.account.profile

internal object IgnoreString : (String) -> Unit {
    override fun invoke(it: String) {}
}
