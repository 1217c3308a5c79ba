/*
 * Wraps ActivityUtils.openEmailClient as a plain (Context) -> Unit callback that a screen can take
 * as an action.
 */
package com.bravaren.android.jupiter.authentication.ui.signin

import android.content.Context

import com.bravaren.core.ui.utils.ActivityUtils

internal object OpenEmailClient : Function1<Context, Unit> {
    override fun invoke(context: Context) {
        ActivityUtils.openEmailClient(context)
    }
}
