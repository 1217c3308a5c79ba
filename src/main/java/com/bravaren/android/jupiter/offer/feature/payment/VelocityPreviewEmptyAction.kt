/*
 * A stateless no-op action for any slot typed () -> Unit.
 */
package com.bravaren.android.jupiter.offer.feature.payment

internal object VelocityPreviewEmptyAction : () -> Unit {
  override fun invoke() {}
}
