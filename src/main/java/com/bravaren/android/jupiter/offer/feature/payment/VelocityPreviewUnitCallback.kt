/*
 * A no-op callback for slots typed (Unit) -> Unit; it ignores its argument.
 */
package com.bravaren.android.jupiter.offer.feature.payment

import kotlin.Unit

internal object VelocityPreviewUnitCallback : (Unit) -> Unit {
  override fun invoke(unit: Unit) {}
}
