/*
 * Returns a one-argument callback that stores the tab it receives as the active tab.
 */
package com.bravaren.android.jupiter.layout.ui.components.offerdetails.rooms

import androidx.compose.runtime.MutableState

internal fun selectTabAction(
    activeTab: MutableState<RoomDetailsTab>
) = { newTab: RoomDetailsTab -> activeTab.value = newTab }
