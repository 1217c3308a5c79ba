/*
 * Adds analytics helpers. Three AnalyticsManager extensions each build a parameter map and send
 * one fixed event. List<Occupancy> extensions derive guest counts and ages. A Compose modifier
 * runs a callback once an element has stayed on screen for a set time. The send helpers put
 * nullable arguments straight into the map, so missing fields reach send as null values.
 */
package com.bravaren.android.jupiter.analytics

import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned

import com.bravaren.core.domain.model.Occupancy

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

fun AnalyticsManager.sendSelectContent(
    carouselType: String,
    itemPosition: Int,
    contentId: String,
    type: String?,
    title: String,
    holidayTypeValue: String?,
    destinationValue: String?
) {
    // The position is sent as a string here, while sendListOrCollectionItem passes its nullable
    // position as an Int.
    send(
        AnalyticEvent.OFFER_CLICK_CAROUSEL,
        mapOf(
            AnalyticsParam.BROWSE_LIST to carouselType,
            AnalyticsParam.BROWSE_INDEX to itemPosition.toString(),
            AnalyticsParam.ITEM_ID to contentId,
            AnalyticsParam.ITEM_TYPE to type,
            AnalyticsParam.ITEM_NAME to title,
            AnalyticsParam.HOLIDAY_TYPE_VALUE to holidayTypeValue,
            AnalyticsParam.DESTINATION_VALUE to destinationValue,
        )
    )
}

fun AnalyticsManager.sendListOrCollectionItem(
    carouselType: String,
    itemPosition: Int?,
    contentId: String,
    type: String,
    title: String,
    holidayTypeValue: String?,
    destinationValue: String?,
    carouselIndex: Int?
) {
    send(
        AnalyticEvent.VIEW_OFFER_IN_LIST,
        mapOf(
            AnalyticsParam.BROWSE_LIST to carouselType,
            AnalyticsParam.BROWSE_INDEX to itemPosition,
            AnalyticsParam.ITEM_ID to contentId,
            AnalyticsParam.ITEM_TYPE to type,
            AnalyticsParam.ITEM_NAME to title,
            AnalyticsParam.HOLIDAY_TYPE_VALUE to holidayTypeValue,
            AnalyticsParam.DESTINATION_VALUE to destinationValue,
            AnalyticsParam.CAROUSEL_INDEX to carouselIndex,
        )
    )
}

fun AnalyticsManager.sendMapCarouselItemView(
    index: Int,
    itemId: String,
    itemName: String,
    itemType: String,
    searchType: String?
) {
    send(
        AnalyticEvent.VIEW_MAP_CAROUSEL_CARD,
        mapOf(
            AnalyticsParam.MAP_CAROUSEL_INDEX to index,
            AnalyticsParam.ITEM_ID to itemId,
            AnalyticsParam.ITEM_NAME to itemName,
            AnalyticsParam.ITEM_TYPE to itemType,
            AnalyticsParam.SEARCH_TYPE to searchType
        )
    )
}

fun List<Occupancy>.numberOfAdults() = sumOf { occ -> occ.adults }
/**
 * Infants count as children, so a room with two children and one infant adds 3.
 */
fun List<Occupancy>.numberOfChildren() =
    sumOf { occ -> occ.children.size + occ.infants.size }

/**
 * Each Occupancy entry counts as one room, so an empty list gives 0.
 */
fun List<Occupancy>.numberOfRooms() = size
/**
 * Joins each room's children and then its infants, room by room, separated by ", ". For example,
 * children [5, 8] with infants [1], then children [3], give "5, 8, 1, 3".
 */
fun List<Occupancy>.childrenAges(): String = map { occ ->
    occ.children + occ.infants
}.flatten().joinToString()

// Invokes [action] once the element has stayed visible on screen for [period] milliseconds.
fun Modifier.onVisibleForPeriod(period: Long = 3000, action: () -> Unit): Modifier = composed {
    val coroutineScope = rememberCoroutineScope()
    // Holds the pending countdown so that repeated layout passes while visible do not start a
    // second timer.
    val waitJob = remember { mutableStateOf<Job?>(null) }
    val isVisibleOnDeviceScreen = remember { mutableStateOf(false) }

    // Empty window bounds count as not visible. Losing visibility cancels and clears the timer, so
    // the next visible pass waits the full period again.
    onGloballyPositioned { layoutCoordinates ->
        isVisibleOnDeviceScreen.value = !layoutCoordinates.boundsInWindow().isEmpty
        if (isVisibleOnDeviceScreen.value) {
            if (waitJob.value == null) {
                waitJob.value = coroutineScope.launch {
                    delay(period)
                    // Visibility is checked again after the delay. The job is not cleared after it
                    // fires, so the action runs at most once until the element leaves the screen.
                    if (isVisibleOnDeviceScreen.value) {
                        action.invoke()
                    }
                }
            }
        } else {
            waitJob.value?.cancel()
            waitJob.value = null
        }
    }
}
