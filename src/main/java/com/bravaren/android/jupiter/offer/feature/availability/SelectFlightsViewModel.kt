/*
 * Drives the flight selection step. init stores a Listener parent, publishes the built portal URL
 * for the page, creates a cart from the optional booking token and sends one add-to-cart analytics
 * event. Order confirmations from the web page are forwarded to the parent as onFlightFinished,
 * and leave navigates back. Nothing happens until init is called, because the URL flow starts as
 * null and parent starts unset.
 */
package com.bravaren.android.jupiter.offer.feature.availability

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bravaren.android.jupiter.analytics.AnalyticEvent
import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.analytics.AnalyticsParam
import com.bravaren.core.domain.model.offer.RoomPackage
import com.bravaren.core.domain.repository.BookingRepository
import com.bravaren.core.domain.utils.WebUriBuilder
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.webview.JavaScriptEventListener
import com.bravaren.core.ui.webview.JavascriptEvent
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class SelectFlightsViewModel(
  private val webUriBuilder: WebUriBuilder,
  private val luxNavController: LuxNavController,
  private val analyticsManager: AnalyticsManager,
  private val bookingRepository: BookingRepository,
) : ViewModel(), JavaScriptEventListener {

  /**
   * Implemented by the hosting screen; init reads its URL, token and analytics values when it
   * runs.
   */
  interface Listener {
    fun onFlightFinished()
    val flightSearchPortalUrl: String
    val flightBookingToken: String?
    val analyticsParams: RoomPackage.AnalyticsParams?
    val currentPage: String?
    val offerName: String
  }

  internal var parent: Listener? = null

  private val _searchPortalUrl = MutableStateFlow<String?>(null)
  val searchPortalUrl: StateFlow<String?> = _searchPortalUrl

  fun init(parent: Listener) {
    this.parent = parent
    // tryEmit on a MutableStateFlow always succeeds and replaces the current value, so calling
    // init again swaps the URL.
    _searchPortalUrl.tryEmit(webUriBuilder.build(parent.flightSearchPortalUrl))
    createCart(parent)
    sendAddedToCartAnalytics(parent)
  }

  private fun createCart(parent: Listener) {
    viewModelScope.launch {
      // No cart is created when the token is null. The launch runs in viewModelScope, so it is
      // cancelled if the view model is cleared first.
      parent.flightBookingToken?.let { flightBookingToken ->
        bookingRepository.createCart(flightBookingToken)
      }
    }
  }

  private fun sendAddedToCartAnalytics(parent: Listener) {
    val params = parent.analyticsParams
    // Fields from the analytics params are sent as null when analyticsParams itself is null.
    analyticsManager.send(
      AnalyticEvent.CHECKOUT_ADD_TO_CART,
      mapOf(
        AnalyticsParam.CURRENT_PAGE to parent.currentPage,
        AnalyticsParam.ROOM_AT_CAPACITY to params?.maxRoomCapacityReached,
        AnalyticsParam.ITEM_ID to params?.contentId,
        AnalyticsParam.ITEM_TYPE to params?.contentType,
        AnalyticsParam.CHECKOUT_ITEM_PRICE to params?.price,
        AnalyticsParam.CHECKOUT_CURRENCY to params?.currency,
        AnalyticsParam.QUANTITY to params?.quantity,
        AnalyticsParam.ITEM_NAME to parent.offerName,
      )
    )
  }

  override fun onOrderConfirmed(event: JavascriptEvent) {
    // Does nothing if init has not set a parent yet.
    parent?.onFlightFinished()
  }

  fun leave() {
    luxNavController.navigateBack()
  }
}
