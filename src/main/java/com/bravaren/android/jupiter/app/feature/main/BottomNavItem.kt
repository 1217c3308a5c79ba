/*
 * Describes the fixed set of five bottom-navigation tabs as a sealed hierarchy. Each tab holds
 * drawable and string resource ids, two navigation targets and an analytics key. Its selection and
 * badge state sit in per-instance MutableStateFlows, so observers see changes written from
 * elsewhere. The companion list holds one default instance of each tab, so that state is shared
 * through those instances. Explore defaults to selected and the other four to unselected.
 */
package com.bravaren.android.jupiter.app.feature.main

import androidx.compose.ui.graphics.Color
import com.bravaren.android.jupiter.app.R
import com.bravaren.core.ui.navigation.Tab
import com.bravaren.core.ui.theme.Palette
import kotlinx.coroutines.flow.MutableStateFlow

sealed class BottomNavItem {

    /**
     * A flow rather than a plain Boolean so the UI can collect changes; nothing here keeps exactly
     * one item selected, so callers must set and clear these together.
     */
    abstract val isSelected: MutableStateFlow<Boolean>

    /**
     * Drawable resource id used while the tab is unselected.
     */
    abstract val iconNormal: Int

    /**
     * Drawable resource id used while selected; each subclass pairs an outline icon with its solid
     * variant.
     */
    abstract val iconSelected: Int

    /**
     * String resource id, not display text.
     */
    abstract val label: Int

    abstract val destination: Tab
    /**
     * Each subclass pairs destination with the matching Root entry of Tab.Destinations, for
     * example Search with SearchRoot.
     */
    abstract val destinationClear: Tab

    /**
     * A lowercase key that may contain spaces, such as "trip planner".
     */
    abstract val analytics: String

    // region Bottom tabs

    data class Explore(
        override val isSelected: MutableStateFlow<Boolean> = MutableStateFlow(true),
        override val iconNormal: Int = R.drawable.u_book_open,
        override val iconSelected: Int = R.drawable.u_book_open_solid,
        override val label: Int = R.string.bottomNavExplore,
        override val destination: Tab = Tab.Destinations.Explore,
        override val destinationClear: Tab = Tab.Destinations.ExploreRoot,
        override val analytics: String = "explore",
        val showDot: MutableStateFlow<Boolean> = MutableStateFlow(false),
        val dotColor: Color = Palette.redDark
    ) : BottomNavItem()

    /**
     * Search, TripPlanner and MyEscapes add no state beyond the base members.
     */
    data class Search(
        override val isSelected: MutableStateFlow<Boolean> = MutableStateFlow(false),
        override val iconNormal: Int = R.drawable.u_search,
        override val iconSelected: Int = R.drawable.u_search_solid,
        override val label: Int = R.string.bottomNavSearch,
        override val destination: Tab = Tab.Destinations.Search,
        override val destinationClear: Tab = Tab.Destinations.SearchRoot,
        override val analytics: String = "search"
    ) : BottomNavItem()

    data class TripPlanner(
        override val isSelected: MutableStateFlow<Boolean> = MutableStateFlow(false),
        override val iconNormal: Int = R.drawable.u_heart,
        override val iconSelected: Int = R.drawable.u_heart_solid,
        override val label: Int = R.string.bottomNavTripPlanner,
        override val destination: Tab = Tab.Destinations.TripPlanner,
        override val destinationClear: Tab = Tab.Destinations.TripPlannerRoot,
        override val analytics: String = "trip planner"
    ) : BottomNavItem()

    data class MyEscapes(
        override val isSelected: MutableStateFlow<Boolean> = MutableStateFlow(false),
        override val iconNormal: Int = R.drawable.u_luggage,
        override val iconSelected: Int = R.drawable.u_luggage_solid,
        override val label: Int = R.string.bottomNavTrips,
        override val destination: Tab = Tab.Destinations.MyEscapes,
        override val destinationClear: Tab = Tab.Destinations.MyEscapesRoot,
        override val analytics: String = "my escapes",
    ) : BottomNavItem()

    /**
     * Adds nullable initials and iconTint flows, both null by default, plus a dot flag and a fixed
     * dot colour.
     */
    data class Account(
        override val isSelected: MutableStateFlow<Boolean> = MutableStateFlow(false),
        override val iconNormal: Int = R.drawable.user_circle,
        override val iconSelected: Int = R.drawable.user_circle_solid,
        override val label: Int = R.string.bottomNavAccount,
        override val destination: Tab = Tab.Destinations.Account,
        override val destinationClear: Tab = Tab.Destinations.AccountRoot,
        override val analytics: String = "account",
        val initials: MutableStateFlow<String?> = MutableStateFlow(null),
        val iconTint: MutableStateFlow<Color?> = MutableStateFlow(null),
        val showDot: MutableStateFlow<Boolean> = MutableStateFlow(false),
        val dotColor: Color = Palette.greenPersian
    ) : BottomNavItem()

    // endregion

    companion object {
        // Built once, in bar order from Explore to Account. Calling a constructor directly, such
        // as Search(), creates fresh flows that are not linked to these entries.
        val entries: List<BottomNavItem> = listOf(
            Explore(),
            Search(),
            TripPlanner(),
            MyEscapes(),
            Account()
        )
    }
}
