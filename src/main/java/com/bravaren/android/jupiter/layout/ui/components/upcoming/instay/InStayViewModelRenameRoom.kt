/*
 * Lets the user rename a room from the in-stay page. It logs the action, reads the stored name
 * (falling back to the room's own name), and passes that name to the rename modal as URI-encoded
 * JSON. It then suspends until the modal returns a result. Only a returned name is logged, saved
 * and pushed into a rebuilt UI model.
 */
package com.bravaren.android.jupiter.layout.ui.components.upcoming.instay

import android.net.Uri
import android.os.Bundle

import com.bravaren.android.jupiter.analytics.AnalyticEvent
import com.bravaren.android.jupiter.analytics.AnalyticsParam
import com.bravaren.android.jupiter.analytics.toAnalytics
import com.bravaren.android.jupiter.layout.domain.InStayRoom
import com.bravaren.core.ui.navigation.NavigationDestination

import timber.log.Timber

private suspend fun InStayViewModel.renameRoom(
    roomIndex: Int,
    room: InStayRoom
) {
    analyticsManager.send(
        AnalyticEvent.CHOOSE_IN_STAY_ROOM_ACTION,
        mapOf(
            AnalyticsParam.IN_STAY_PAGE_ROOM_ACTION to "rename_room",
            AnalyticsParam.ITEM_TYPE to latestData.data?.content?.offerType?.toAnalytics(),
            AnalyticsParam.ITEM_ID to param.offerId,
            AnalyticsParam.ORDER_ID to param.orderId
        )
    )
    // The destination is a shared object whose bundle persists between navigations, so a stale
    // "nav_model" is removed first.
    val destination: NavigationDestination = NavigationDestination.InStay.RenameRoomModal
    val currentRoomName = userDataStorage.getRoomName(
        orderId = param.orderId,
        roomIndex = roomIndex,
        defaultName = room.roomName
    )
    // The room name travels to and from the modal as URI-encoded JSON under "nav_model"
    destination.bundle.remove("nav_model")
    // When no name is stored, the modal opens without a prefilled value.
    if (currentRoomName != null) {
        destination.bundle.putString(
            "nav_model",
            Uri.encode(luxNavController.moshi.adapter(String::class.java).toJson(currentRoomName))
        )
    }
    luxNavController.navigate(destination)
    // Suspends until the modal reports back; a null bundle or a missing key leaves newRoomName
    // null, and nothing further happens.
    val result: Bundle? = luxNavController.waitForResult()

    val newRoomName = result?.getString("nav_model")?.let { encoded ->
        try {
            // Reverses the encoding applied before navigating: URI-decode first, then parse the
            // JSON string.
            moshi.adapter(String::class.java).fromJson(Uri.decode(encoded))
        } catch (e: Exception) {
            e.printStackTrace()
            Timber.e(e, "Failed to parse nav model")
            // The failure is logged and then rethrown to the caller, so a bad payload aborts the
            // rename before anything is saved.
            throw e
        }
    }

    newRoomName?.let {
        analyticsManager.send(
            AnalyticEvent.RENAME_ROOM_IN_STAY_PAGE,
            mapOf(
                AnalyticsParam.ITEM_TYPE to latestData.data?.content?.offerType?.toAnalytics(),
                AnalyticsParam.ITEM_ID to param.offerId,
                AnalyticsParam.ORDER_ID to param.orderId,
                AnalyticsParam.ROOM_INDEX to 1 + roomIndex,
                AnalyticsParam.ROOM_NAME to it
            )
        )
        userDataStorage.saveRoomName(
            orderId = param.orderId,
            roomIndex = roomIndex,
            roomName = it
        )
        // Rebuilds the UI model from the cached latest data and error after saving, without
        // fetching again.
        _uiModel.value = latestData.data.toUiModel(
            globalApiError = latestData.errorData
        )
    }
}
