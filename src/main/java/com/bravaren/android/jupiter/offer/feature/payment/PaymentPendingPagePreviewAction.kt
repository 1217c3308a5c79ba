/*
 * A no-op action: calling it does nothing and returns Unit.
 */
package com.bravaren.android.jupiter.offer.feature.payment

internal object PaymentPendingPagePreviewAction : () -> Unit {
  override fun invoke() {}
}
