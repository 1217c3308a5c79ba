/*
 * Singleton no-argument callback that does nothing when it is invoked.
 */
package com.bravaren.android.jupiter.layout.ui.components.carousel

object PreviewUiModelNoOp : () -> Unit {
    override fun invoke() = Unit
}
