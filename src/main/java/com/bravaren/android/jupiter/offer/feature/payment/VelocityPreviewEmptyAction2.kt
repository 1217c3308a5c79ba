/*
 * Another stateless no-op action; invoking it has no effect.
 */
package com.bravaren.android.jupiter.offer.feature.payment

internal object VelocityPreviewEmptyAction2 : () -> Unit {
  override fun invoke() {}
}
