/*
 * A predicate that returns true only for PaymentMethod.ShopBack and false for every other payment
 * method.
 */
package com.bravaren.android.jupiter.offer.feature.payment

import com.bravaren.core.domain.model.order.PaymentMethod

internal object ShopBackPaymentMethodFilter : (PaymentMethod) -> Boolean {
  override fun invoke(method: PaymentMethod): Boolean = method == PaymentMethod.ShopBack
}
