package com.bravaren.android.jupiter.layout.ui.components

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

// Holds the shared composable lambda instance used by the welcome message UI.
object `ComposableSingletons$WelcomeMessageKt` {
    @JvmField
    var lambda_1: Function2<Composer, Int, Unit> = composableLambdaInstance(-1052839575, false, `ComposableSingletons$WelcomeMessageKt$1`.INSTANCE) as Function2<Composer, Int, Unit>

    /**
     * Returns the shared instance, never a new one.
     */
    fun `getLambda_1$layout_productionRelease`(): Function2<Composer, Int, Unit> {
        return lambda_1
    }
}
