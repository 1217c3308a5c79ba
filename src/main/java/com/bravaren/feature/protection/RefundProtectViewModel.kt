/*
 * Backs a refund protection picker: at creation it turns the navigation parameter's products into
 * UI rows with formatted prices and promotion tags, and emits them once through stateFlow. The
 * chosen product and travellers start from the parameter and change only in onSelect, which either
 * clears a selection or opens traveller details and waits for the screen's result. onClose hands
 * the current choice back to the previous screen. The analytics flag is seeded from the parameter
 * and set before the first send, so the add event goes out at most once per view model.
 */
package com.bravaren.feature.protection

import android.net.Uri
import android.os.Bundle
import androidx.lifecycle.ViewModel
import com.bravaren.android.jupiter.analytics.AnalyticEvent
import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.analytics.AnalyticsParam
import com.bravaren.android.jupiter.analytics.domain.OfferHolder
import com.bravaren.android.jupiter.analytics.toAnalytics
import com.bravaren.core.domain.model.Currency
import com.bravaren.core.domain.model.InsurancePrice
import com.bravaren.core.domain.model.InsuranceProduct
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.utils.amount
import com.bravaren.core.ui.utils.launch
import com.bravaren.core.ui.utils.observeCurrentRegionChange
import com.bravaren.feature.InsuranceResources
import com.squareup.moshi.Moshi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import timber.log.Timber

class RefundProtectViewModel(
    metadataRepository: MetadataRepository,
    private val luxNavController: LuxNavController,
    private val moshi: Moshi,
    private val param: NavigationDestination.RefundProtect.NavModel,
    private val resources: InsuranceResources,
    private val analyticsManager: AnalyticsManager,
    private val offerHolder: OfferHolder
) : ViewModel() {

    /**
     * Assigned by the region observer in init; the price formatting in the launched block reads
     * it, so a region value must have arrived before that block runs.
     */
    private lateinit var currency: Currency
    /**
     * Null when products is null or no purchasable product has the given id.
     */
    private var selectedProduct: InsuranceProduct? = param.products?.firstOrNull {
        it.type?.isPurchasable() == true && it.productId == param.selectedProductId
    }
    private var selectedTravellers: NavigationDestination.TravellerDetails.TravellersNavModel? = param.travellers
    private val _stateFlow: MutableStateFlow<RefundProtectUiModel?> = MutableStateFlow(null)
    val stateFlow: StateFlow<RefundProtectUiModel?> = _stateFlow.asStateFlow()
    private var analyticsWereSentOnce: Boolean = param.analyticsEventWasSentOnce

    init {
        // Later region changes update currency, but the rows are built once, so prices already
        // emitted keep their old formatting.
        observeCurrentRegionChange(metadataRepository) {
            currency = it.currency
        }
        launch {
            _stateFlow.emit(
                RefundProtectUiModel(
                    content = param.content,
                    products = param.products?.map { product ->


                        val price: String? = product
                            .price
                            ?.let { price ->
                                price.promotion?.let {
                                    "${it.price.amount(currency = currency)} ${product.price?.priceUnit ?: ""}"
                                } ?: "${price.price.amount(currency = currency)} ${product.price?.priceUnit ?: ""}"
                            }
                        // With a promotion this shows the promotion's total; without one it falls
                        // back to the base total price, with the total suffix.
                        val totalPrice = product
                            .price
                            ?.let { price ->
                                price.promotion?.let {
                                    "${it.totalPrice.amount(currency = currency)} ${resources.totalSuffix}"
                                } ?: "${price.totalPrice.amount(currency = currency)} ${resources.totalSuffix}"
                            }

                        // pricePerPerson and priceTotal prefer the promotion's figures when one
                        // exists, while originalPricePerPerson always uses the base price with
                        // zero fractions removed, so a promoted row can show both. A missing price
                        // unit becomes an empty string, leaving a trailing space.
                        RefundProductUiModel(
                            product = product,
                            pricePerPerson = price,
                            originalPricePerPerson = product.price
                                ?.let {
                                    "${it.price.amount(currency = currency, removeZeroFraction = true)} ${it.priceUnit ?: ""}"
                                },
                            priceTotal = totalPrice,
                            luxPlusTag = if (product.price?.promotion?.type == InsurancePrice.PromotionType.LuxPlus) {
                                // Only the first tag's text is used, and only when the promotion
                                // type matches, so at most one of luxPlusTag and appDiscountTag is
                                // non-null.
                                product.price?.tags?.firstOrNull()?.text
                            } else {
                                null
                            },
                            appDiscountTag = if (product.price?.promotion?.type == InsurancePrice.PromotionType.AppDiscount) {
                                product.price?.tags?.firstOrNull()?.text
                            } else {
                                null
                            },
                            selected = MutableStateFlow(product.productId == param.selectedProductId)
                        )
                    }
                )
            )
        }
    }


    /**
     * Product is null after a deselect; travellers are returned even then.
     */
    fun onClose() {
        luxNavController.navigateBack(
            NavigationDestination.RefundProtect.NavResult(
                product = selectedProduct,
                travellers = selectedTravellers
            )
        )
    }

    fun onSelect(product: RefundProductUiModel) {
        launch {
            // Deselecting keeps selectedTravellers, so a later selection sends the same travellers
            // to the details screen.
            if (product.selected.value) {
                selectedProduct = null
                product.selected.emit(false)
            } else {
                // Pass the current travellers to the details screen as an encoded JSON bundle argument
                val destination: NavigationDestination = NavigationDestination.TravellerDetails
                val travellers = selectedTravellers
                // The destination's bundle is reused across calls, so the old argument is cleared
                // first; otherwise travellers from an earlier navigation would be sent when none
                // are selected.
                destination.bundle.remove("nav_model")
                if (travellers != null) {
                    // The JSON is Uri-encoded here and decoded with Uri.decode when the result
                    // comes back.
                    destination.bundle.putString(
                        "nav_model",
                        Uri.encode(
                            luxNavController.moshi
                                .adapter(NavigationDestination.TravellerDetails.TravellersNavModel::class.java)
                                .toJson(travellers)
                        )
                    )
                }
                luxNavController.navigate(destination)

                // Suspends until the details screen returns. A null bundle or missing key leaves
                // the selection unchanged.
                val result: Bundle? = luxNavController.waitForResult()

                val travellersResult = result?.getString("nav_model")?.let {
                    // A parse failure is logged and rethrown, so it ends this coroutine without
                    // changing any selection state.
                    try {
                        moshi.adapter(NavigationDestination.TravellerDetails.TravellersNavModel::class.java)
                            .fromJson(Uri.decode(it))
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Timber.e(e, "Failed to parse nav model")
                        throw e
                    }
                }
                if (travellersResult != null) {
                    selectedProduct = product.product
                    selectedTravellers = travellersResult
                    // Clears every row before marking this one, so only one row shows as selected.
                    _stateFlow.value?.products?.forEach { it.selected.emit(false) }
                    product.selected.emit(true)

                    // The flag is set before sending, so a repeat selection cannot send the event
                    // again.
                    if (!analyticsWereSentOnce) {
                        analyticsWereSentOnce = true

                        analyticsManager.send(
                            AnalyticEvent.ADD_CANCELLATION_PROTECTION,
                            mapOf(
                                AnalyticsParam.ADD_PROTECTION_TRIGGER to param.trigger,
                                AnalyticsParam.ITEM_CATEGORY2 to offerHolder.get().type.toAnalytics()
                            )
                        )
                    }
                }
            }
        }
    }

}
