/*
 * Represents the saved default payment method as a closed set of variants, each tied to one
 * PaymentMethod value. Only the card variant carries data, a StripeCard. The from factory rebuilds
 * a variant from a stored name and an optional card. The two derived flags describe a card
 * default's state.
 */
package com.bravaren.core.domain.model.payment

import com.bravaren.core.domain.model.offer.CardStatus
import com.bravaren.core.domain.model.offer.StripeCard
import com.bravaren.core.domain.model.order.PaymentMethod

sealed interface DefaultPaymentMethod {
  val paymentMethod: PaymentMethod
  /**
   * True only for a card whose isNew is false or null and whose cvv is null; for example, a card
   * with isNew = null and cvv = null gives true.
   */
  val isCVVNeeded: Boolean
    get() = this is CardPaymentMethod && card.isNew != true && card.cvv == null
  val isExpiredCard: Boolean
    get() = this is CardPaymentMethod && card.status == CardStatus.Expired

  object AtomePaymentMethod : DefaultPaymentMethod {
    override val paymentMethod: PaymentMethod = PaymentMethod.Atome
  }

  object ShopBackPaymentMethod : DefaultPaymentMethod {
    override val paymentMethod: PaymentMethod = PaymentMethod.ShopBack
  }

  data class CardPaymentMethod(
    val card: StripeCard,
  ) : DefaultPaymentMethod {
    override val paymentMethod: PaymentMethod = PaymentMethod.Stripe
  }

  object GooglePaymentMethod : DefaultPaymentMethod {
    override val paymentMethod: PaymentMethod = PaymentMethod.GooglePay
  }

  object PayPalPaymentMethod : DefaultPaymentMethod {
    override val paymentMethod: PaymentMethod = PaymentMethod.PayPal
  }

  object VelocityPaymentMethod : DefaultPaymentMethod {
    override val paymentMethod: PaymentMethod = PaymentMethod.Velocity
  }


  companion object {
    fun from(paymentMethod: String?, card: StripeCard?): DefaultPaymentMethod? {
      return try {
        // A null name becomes an empty string, so valueOf throws; the catch then returns null, as
        // it does for any name that matches no constant.
        val pm = PaymentMethod.valueOf(paymentMethod ?: "")
        when (pm) {
          PaymentMethod.Atome -> AtomePaymentMethod
          PaymentMethod.ShopBack -> ShopBackPaymentMethod
          // A Stripe name with a null card yields null, because the card variant requires a
          // StripeCard.
          PaymentMethod.Stripe -> card?.let { CardPaymentMethod(card) }
          PaymentMethod.GooglePay -> GooglePaymentMethod
          PaymentMethod.PayPal -> PayPalPaymentMethod
          PaymentMethod.Velocity -> VelocityPaymentMethod
          else -> null
        }
      } catch (e: Exception) {
        // Unknown or missing payment method names yield no default method
        null
      }
    }
  }
}
