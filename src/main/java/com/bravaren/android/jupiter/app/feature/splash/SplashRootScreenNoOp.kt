/*
 * A shared callback that does nothing, for slots needing a lambda.
 */
package com.bravaren.android.jupiter.app.feature.splash

internal object SplashRootScreenNoOp : () -> Unit {
    override fun invoke() {
    }
}
