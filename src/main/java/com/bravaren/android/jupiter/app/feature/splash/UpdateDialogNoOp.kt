/*
 * A stateless do-nothing callback for update-dialog actions needing no effect.
 */
package com.bravaren.android.jupiter.app.feature.splash

internal object UpdateDialogNoOp : () -> Unit {
    override fun invoke() {
    }
}
