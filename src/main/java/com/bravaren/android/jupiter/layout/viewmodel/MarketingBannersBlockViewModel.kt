/*
 * Builds a carousel model from a marketing banners spec and drives its automatic scrolling. Both
 * steps start once from init: render first, then the auto-scroll loop. render sorts and trims the
 * banners, picks an image per device, and gives each item a tap action that sends analytics, opens
 * a web link and pauses scrolling. The auto-scroll loop runs on viewModelScope and steps
 * autoScrollToIndex every few seconds. It reads pause and disable flags that resumeAutoScroll, the
 * tap actions and userScrolled change.
 */
package com.bravaren.android.jupiter.layout.viewmodel

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bravaren.android.jupiter.analytics.AnalyticEvent
import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.analytics.AnalyticsParam
import com.bravaren.android.jupiter.layout.domain.MarketingBannersBlockSpec
import com.bravaren.core.domain.marketing.MarketingBannerItemUiModel
import com.bravaren.core.domain.marketing.MarketingBannersBlockUiModel
import com.bravaren.core.domain.model.ImageSpec
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.resources.DeviceConfigurationResources
import com.bravaren.core.ui.utils.launch
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.yield

class MarketingBannersBlockViewModel(
    private val spec: MarketingBannersBlockSpec,
    private val deviceConfigResources: DeviceConfigurationResources,
    private val luxNavController: LuxNavController,
    private val analyticsManager: AnalyticsManager,
) : ViewModel() {

    private val _uiModel = MutableStateFlow<MarketingBannersBlockUiModel?>(null)
    val uiModel = _uiModel

    private var autoScrollJob: Job? = null

    /**
     * Tablets start with auto-scroll disabled, so setupAutoScroll returns before launching any
     * loop.
     */
    private var isAutoScrollDisabled = deviceConfigResources.isTablet()
    private val _autoScrollToIndex = MutableStateFlow(0)
    val autoScrollToIndex = _autoScrollToIndex.asStateFlow()
    private var isAutoScrollPaused = false

    init {
        render()
        setupAutoScroll()
    }

    private fun render() {
        launch {
            // Sorting comes before take, so the lowest order values are kept; for example, seven
            // banners with orders 1 to 7 keep orders 1 to 5.
            val banners = spec.banners.sortedBy { it.order }.take(MAX_ITEMS)
            if (banners.isNotEmpty()) {
                val items = banners.mapIndexed { index, banner ->
                    val imageUrl = if (deviceConfigResources.isTablet()) {
                        // On tablets the mobile image is used when no tablet image is set.
                        banner.imageTablet ?: banner.imageMobile
                    } else {
                        banner.imageMobile
                    }
                    // The tap action reports a 1-based position, so the first banner is sent as 1.
                    // The old nav_model entry is removed first, so a banner with no url navigates
                    // without a link.
                    MarketingBannerItemUiModel(
                        title = banner.title,
                        image = ImageSpec("", imageUrl),
                        action = {
                            sendTapEvent(banner.slug, index + 1)
                            val destination: NavigationDestination = NavigationDestination.WebLink.Enter
                            val url = banner.url
                            // The link is passed to the destination as a JSON-encoded navigation model
                            destination.bundle.remove("nav_model")
                            if (url != null) {
                                // The url is serialized as a JSON string with the controller's
                                // Moshi adapter and then URI-encoded.
                                destination.bundle.putString(
                                    "nav_model",
                                    Uri.encode(luxNavController.moshi.adapter(String::class.java).toJson(url))
                                )
                            }
                            luxNavController.navigate(destination)
                            pauseAutoScroll()
                        }
                    )
                }
                val uiModel = MarketingBannersBlockUiModel(
                    items = items,
                    isTablet = deviceConfigResources.isTablet()
                )
                _uiModel.value = uiModel
            } else {
                _uiModel.emit(null)
            }
        }
    }

    private fun setupAutoScroll() {
        autoScrollJob?.cancel()
        autoScrollJob = null
        if (isAutoScrollDisabled) return
        // The first step happens only after one full delay.
        autoScrollJob = viewModelScope.launch {
            delay(AUTO_SCROLL_DELAY)
            if (isAutoScrollDisabled) return@launch
            yield()

            while (true) {
                if (!isAutoScrollPaused) {
                    var nextIndex = _autoScrollToIndex.value
                    val banners = _uiModel.value
                    // The index wraps to 0 on the last item; with three items, 2 becomes 0 and 0
                    // becomes 1. While the model is null the check is false, so the index keeps
                    // growing.
                    val isOnLastSlide = banners?.items != null && nextIndex == banners.items.lastIndex
                    if (isOnLastSlide) {
                        nextIndex = 0
                    } else {
                        nextIndex += 1
                    }
                    _autoScrollToIndex.emit(nextIndex)
                    delay(AUTO_SCROLL_DELAY)
                } else {
                    // While paused the loop only waits and leaves the index unchanged.
                    delay(AUTO_SCROLL_DELAY)
                }
                // The disable flag is checked after each wait, so userScrolled ends the loop
                // within one delay rather than cancelling it.
                if (isAutoScrollDisabled) return@launch
                yield()
            }
        }
    }

    private fun disableAutoScroll() {
        isAutoScrollDisabled = true
        // The value -1 points at no slide, marking that no auto-scroll target remains.
        _autoScrollToIndex.value = -1
    }

    /**
     * Each tap sends two events: the banner slide event with its slug and position, and a generic
     * explore-component event.
     */
    private fun sendTapEvent(slug: String, order: Int) {
        analyticsManager.send(
            event = AnalyticEvent.TAP_MARKETING_BANNER,
            params = mapOf(
                AnalyticsParam.MARKETING_BANNER_SLIDE_NAME to slug,
                AnalyticsParam.MARKETING_BANNER_SLIDE_ORDER to order
            )
        )
        analyticsManager.send(
            event = AnalyticEvent.TAP_EXPLORE_COMPONENT,
            params = mapOf(
                AnalyticsParam.EXPLORE_COMPONENT to "marketing_banner"
            )
        )
    }

    private fun pauseAutoScroll() {
        isAutoScrollPaused = true
    }

    /**
     * This clears only the pause; it does not restart scrolling once userScrolled has disabled it.
     */
    fun resumeAutoScroll() {
        isAutoScrollPaused = false
    }

    fun userScrolled() {
        disableAutoScroll()
    }

    companion object {
        /**
         * The delay is in milliseconds, so the slides step every three seconds.
         */
        private const val AUTO_SCROLL_DELAY: Long = 3000
        private const val MAX_ITEMS = 5
    }
}
