package com.bravaren.android.jupiter.offer.feature.booking.common

import androidx.lifecycle.ViewModel
import com.bravaren.android.jupiter.analytics.AnalyticEvent
import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.analytics.AnalyticsParam
import com.bravaren.android.jupiter.analytics.domain.OfferTrigger
import com.bravaren.android.jupiter.analytics.domain.OfferTriggerHolder
import com.bravaren.android.jupiter.analytics.toAnalytics
import com.bravaren.android.jupiter.analytics.toContentTypeAnalytics
import com.bravaren.android.jupiter.analytics.toItemCategory
import com.bravaren.android.jupiter.analytics.toItemSubCategory
import com.bravaren.android.jupiter.offer.feature.payment.BookingPaymentListener
import com.bravaren.core.domain.model.InsuranceType
import com.bravaren.core.domain.model.Metadata
import com.bravaren.core.domain.model.Resource
import com.bravaren.core.domain.model.analytics.SnowplowContext
import com.bravaren.core.domain.model.analytics.SnowplowEvent
import com.bravaren.core.domain.model.booking.PartnershipBurn
import com.bravaren.core.domain.model.booking.PartnershipEarn
import com.bravaren.core.domain.model.order.AnalyticsParameters
import com.bravaren.core.domain.model.order.Order
import com.bravaren.core.domain.model.order.OrderStatusAnalyticsParameters
import com.bravaren.core.domain.model.payment.PaymentDetails
import com.bravaren.core.domain.orZero
import com.bravaren.core.domain.repository.OfferFirstViewTriggerRepository
import com.bravaren.core.domain.repository.SnowplowRepository
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.feature.insurance.InsuranceListener
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Base for booking screens that share checkout analytics. It reads order, payment, partnership and
 * Velocity state from the flows passed in, and does not own them.
 */
abstract class BookingViewModel<Param : NavigationDestination.BasicBookParam, OrderModel : Order>(
    private val analyticsManager: AnalyticsManager,
    private val offerTriggerHolder: OfferTriggerHolder,
    private val firstViewTriggerRepository: OfferFirstViewTriggerRepository,
    private val snowplowRepository: SnowplowRepository,
    private var param: Param,
    private val order: StateFlow<OrderModel?>,
    private val _linkedPartnership: MutableStateFlow<PartnershipEarn?>,
    private val paymentDetails: StateFlow<Resource<PaymentDetails, String>>,
    private val metadata: StateFlow<Metadata?>,
    private val _appliedVelocityAmount: MutableStateFlow<Double>,
    private val bookingData: BookingData
) : ViewModel(), InsuranceListener, BookingPaymentListener {

    /**
     * A deposit order is reported as two instalments; any other order is reported as one.
     */
    companion object {
        const val NUMBER_OF_INSTALMENT_SINGLE = 1
        const val NUMBER_OF_INSTALMENT_DEPOSIT = 2
    }

    private var promoCode: String? = null
    private var analyticsParameters: AnalyticsParameters? = null
    private var cartContext: SnowplowContext? = null

    private fun sendCheckoutEvent(event: AnalyticEvent, failureReason: String? = null) {
        // Checkout events are dropped silently until analyticsParameters is set, so it must be
        // filled before any of them fire.
        val params = analyticsParameters ?: return
        // This list is mutable so the add* helpers can append insurance, LuxPlus and
        // booking-protection entries after the offer entry.
        val checkoutItem = listOf(
            mapOf(
                AnalyticsParam.ITEM_ID to params.id,
                AnalyticsParam.ITEM_CATEGORY to params.type?.toItemCategory(),
                AnalyticsParam.ITEM_CATEGORY2 to params.type?.toItemSubCategory(),
                AnalyticsParam.CHECKOUT_ITEM_NAME to params.propertyName,
                AnalyticsParam.CHECKOUT_ITEM_PRICE to params.totalPrice,
                AnalyticsParam.QUANTITY to params.quantity
            )
        ).toMutableList()

        val paramMap = mutableMapOf(
            AnalyticsParam.CHECKOUT_ITEMS to checkoutItem,
            AnalyticsParam.CHECKOUT_PRICE to params.totalPrice,
            AnalyticsParam.CHECKOUT_CURRENCY to params.currency,
            AnalyticsParam.INTERNAL_ORDER_ID to params.uuid,
            AnalyticsParam.BUY_NOW_BOOK_LATER to params.bnblType,
            AnalyticsParam.PAGE_TITLE to params.name,
            AnalyticsParam.ITEM_ID_FB to params.id,
            AnalyticsParam.CONTENT_TYPE to params.type?.toContentTypeAnalytics(),
            AnalyticsParam.CHECKOUT_ITEM_NAME_FB to params.propertyName,
            AnalyticsParam.ITEM_TYPE_FB to params.type?.toAnalytics(),
            AnalyticsParam.PRODUCT_CATALOG_ID to params.productCatalogId
        )

        // Each event adds its own extras to the shared base map; events not listed are sent with
        // the base map only.
        when (event) {
            AnalyticEvent.CHECKOUT_ADD_TO_CART -> {
                addInsuranceItem(checkoutItem)
                addCancellationRefundItem(checkoutItem)
                paramMap[AnalyticsParam.ROOM_AT_CAPACITY] = params.maxRoomCapacityReached
                paramMap[AnalyticsParam.CHECKOUT_PRICE] = params.totalPrice
                paramMap[AnalyticsParam.CURRENT_PAGE] = param.bookingTrigger
                paramMap[AnalyticsParam.DEAL_COUNTRY] = params.country
                paramMap[AnalyticsParam.DEAL_COUNTRY_AREA1] = params.area1
                paramMap[AnalyticsParam.DEAL_COUNTRY_AREA2] = params.area2
                paramMap[AnalyticsParam.MAPPED_MARGIN_FB] = params.mappedMargin
            }

            AnalyticEvent.CHECKOUT_START -> {
                paramMap[AnalyticsParam.CHECKOUT_ROOM_AT_CAPACITY] =
                    params.maxRoomCapacityReached
                paramMap[AnalyticsParam.CURRENT_PAGE] = param.bookingTrigger
                paramMap[AnalyticsParam.DESTINATION_IDS] = params.destinationIds?.joinToString()
                paramMap[AnalyticsParam.CHECKOUT_CHECK_IN_DATE] = params.checkIn
                paramMap[AnalyticsParam.CHECKOUT_CHECK_OUT_DATE] = params.checkOut
                paramMap[AnalyticsParam.CHECKOUT_NUM_ADULTS] = params.numberOfAdults
                paramMap[AnalyticsParam.CHECKOUT_NUM_CHILDREN] = params.numberOfChildren
            }

            AnalyticEvent.COMPLETE_PURCHASE,
            AnalyticEvent.FAILED_PAYMENT,
            AnalyticEvent.FAILED_BOOKING -> {
                // Purchase, failed payment and failed booking all report the payment method and
                // partnership data, so failures can be compared with successes.
                paramMap[AnalyticsParam.PURCHASE_METHOD] = bookingData.payments.toAnalytics(
                    paymentDetails.value.data?.defaultPaymentMethod
                )
                _linkedPartnership.value?.partnerCode?.toAnalytics()?.let { code ->
                    paramMap[AnalyticsParam.FREQUENT_FLYER_EARN_USED] = code
                }
                // Velocity discount is reported only when it is above zero. Zero means no points
                // were applied.
                _appliedVelocityAmount.value.takeIf { it > 0 }?.let {
                    paramMap[AnalyticsParam.FREQUENT_FLYER_USE_DISCOUNT_VALUE] = it
                }
                paramMap[AnalyticsParam.IS_UPGRADE_ORDER] = isUpgradedOrder()
                // Order fields such as id, credits and revenue exist only on
                // OrderStatusAnalyticsParameters. Plain parameters skip this whole block,
                // including the trigger and instalment fields.
                if (params is OrderStatusAnalyticsParameters) {
                    paramMap[AnalyticsParam.ORDER_ID] = params.orderId
                    paramMap[AnalyticsParam.TRANSACTION_ID] = params.orderId
                    paramMap[AnalyticsParam.FIRST_BOOKING] = params.firstBooking
                    paramMap[AnalyticsParam.PRODUCT_RATING] = params.margin
                    paramMap[AnalyticsParam.IS_PROMOTED] = params.isPromoted
                    // A null credit counts as 0.0, so credits are reported only when some were
                    // actually used.
                    if ((params.creditUsed ?: 0.0) > 0) {
                        paramMap[AnalyticsParam.CREDITS_USED] = params.creditUsed
                    }

                    // Extra line items and promo details are attached only to a completed
                    // purchase, not to failures.
                    if (event == AnalyticEvent.COMPLETE_PURCHASE) {
                        addInsuranceItem(checkoutItem)
                        addLuxPlusItem(checkoutItem)
                        addCancellationRefundItem(checkoutItem)
                        paramMap[AnalyticsParam.FIRST_VIEW_TRIGGER_PURCHASE] =
                            firstViewTriggerRepository.getTrigger(params.id)
                        paramMap[AnalyticsParam.REVENUE] = params.price
                        paramMap[AnalyticsParam.PROMO_CODE_NAME] = promoCode
                        paramMap[AnalyticsParam.PROMO_CODE_TYPE] =
                            order.value?.paymentSummary?.promo?.codeType?.toAnalytics()
                        paramMap[AnalyticsParam.PROMO_CODE_DISCOUNT] = analyticsParameters?.discount
                        paramMap[AnalyticsParam.CHECKOUT_CHECK_IN_DATE] = params.checkIn
                        paramMap[AnalyticsParam.CHECKOUT_CHECK_OUT_DATE] = params.checkOut
                        paramMap[AnalyticsParam.CHECKOUT_NUM_ADULTS] = params.numberOfAdults
                        paramMap[AnalyticsParam.CHECKOUT_NUM_CHILDREN] = params.numberOfChildren
                        paramMap[AnalyticsParam.CHECKOUT_ROOM_AT_CAPACITY] =
                            params.maxRoomCapacityReached
                        paramMap[AnalyticsParam.LUX_PLUS_MEMBERSHIP] =
                            params.membership?.userMemberStatus
                        paramMap[AnalyticsParam.LUX_PLUS_BENEFIT] =
                            params.membership?.benefitType
                        paramMap[AnalyticsParam.IS_MOBILE_DISCOUNTED] = params.hasMobileDiscount
                        paramMap[AnalyticsParam.INSURANCE_TYPE] =
                            insuranceVM.insuranceOption?.type?.toAnalytics()
                        paramMap[AnalyticsParam.INSURANCE_DISCOUNT_TYPE] =
                            insuranceVM.insuranceOption?.promotionType?.toAnalytics()
                    }

                    // Each trigger field is null unless the current trigger is of the matching
                    // subtype.
                    val currentOfferTrigger = offerTriggerHolder.get()
                    paramMap[AnalyticsParam.BUY_OFFER_TRIGGER] = currentOfferTrigger?.value
                    paramMap[AnalyticsParam.DESTINATION_TRIGGER] =
                        (currentOfferTrigger as? OfferTrigger.DestinationListing)?.name
                    paramMap[AnalyticsParam.HOLIDAY_TYPE_TRIGGER] =
                        (currentOfferTrigger as? OfferTrigger.HolidayType)?.name ?: null
                    // isDepositOrder() may return null; null counts as a single instalment.
                    paramMap[AnalyticsParam.NUMBER_OF_INSTALMENTS] =
                        if (bookingData.isDepositOrder() == true) NUMBER_OF_INSTALMENT_DEPOSIT else NUMBER_OF_INSTALMENT_SINGLE
                }
            }

            AnalyticEvent.CONFIRM_TRAVELER_DETAILS -> {
                addInsuranceItem(checkoutItem)
                paramMap[AnalyticsParam.CHECKOUT_ROOM_AT_CAPACITY] =
                    params.maxRoomCapacityReached

                // Insurance is not yet in the order price at this step, so it is added here. For
                // example, 1000.0 plus 120.0 insurance reports 1120.0; a null price with 120.0
                // insurance reports 120.0.
                paramMap[AnalyticsParam.CHECKOUT_PRICE] = (params.price.orZero()) + insuranceAmount
            }

            else -> {}
        }
        // A failure reason is attached to any event that passes one, not only to failure events.
        failureReason?.let {
            paramMap[AnalyticsParam.FAILURE_REASON] = failureReason
        }
        analyticsManager.send(event, paramMap)
    }

    private fun sendPurchaseSuccessEvent(
        paymentContexts: List<SnowplowContext>?
    ) {
        // Contexts are sent in a fixed order: cart, then payment, then those from the navigation
        // param. Null sources are skipped.
        snowplowRepository.trackEvent(
            SnowplowEvent(
                "iglu:com.luxgroup/purchase_success/jsonschema/1-0-0",
                emptyMap()
            ),
            buildList {
                cartContext?.let { add(it) }
                paymentContexts?.let { addAll(it) }
                param.snowplowContexts?.let { addAll(it) }
            }
        )
    }

    /**
     * Reports points burned and the discount they gave, priced in the current region's currency
     * from metadata.
     */
    private fun sendPartnershipUseEvent(data: PartnershipBurn) {
        analyticsManager.send(
            AnalyticEvent.APPLY_FREQUENT_FLYER_USE,
            mapOf(
                AnalyticsParam.ITEM_ID to offer.id,
                AnalyticsParam.ITEM_TYPE to offer.type.toAnalytics(),
                AnalyticsParam.FREQUENT_FLYER_TYPE to data.partnerCode.toAnalytics(),
                AnalyticsParam.FREQUENT_FLYER_USE_POINTS to data.pointsUsed,
                AnalyticsParam.FREQUENT_FLYER_GIVEN_DISCOUNT to data.discountAmount,
                AnalyticsParam.PRICE_CURRENCY to metadata.value?.currentRegion?.currency?.code.orEmpty()
            ))
    }

    /**
     * Only Protection insurance is reported as a separate booking-protection line item; other
     * insurance types add nothing here.
     */
    private fun addCancellationRefundItem(items: MutableList<Map<AnalyticsParam, Any?>>) {
        insuranceVM.insuranceOption?.let { insuranceOption ->
            if (insuranceOption.type == InsuranceType.Protection) {
                // The quantity is the number of travellers covered, and it is null when no
                // traveller list is present.
                val size = insuranceVM.insuranceOption?.travellers?.size
                items.add(
                    mapOf(
                        AnalyticsParam.ITEM_CATEGORY to "bookingProtection",
                        AnalyticsParam.ITEM_CATEGORY2 to "bookingProtection",
                        AnalyticsParam.CHECKOUT_ITEM_NAME to "bookingProtection",
                        AnalyticsParam.ITEM_ID to insuranceOption.productId,
                        AnalyticsParam.CHECKOUT_ITEM_PRICE to insuranceOption.productTotal,
                        AnalyticsParam.CHECKOUT_CURRENCY to insuranceOption.productCurrency,
                        AnalyticsParam.QUANTITY to size
                    )
                )
            }
        }
    }

}
