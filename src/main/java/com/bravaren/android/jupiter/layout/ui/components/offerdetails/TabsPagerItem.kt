/*
 * Renders only the content of the currently selected section as a lazy-list item. It uses the tab
 * index state, which the tab header can also change. Image URLs, bottom sheets and map expansion
 * are delegated through the callbacks it receives.
 */
package com.bravaren.android.jupiter.layout.ui.components.offerdetails

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import com.cloudinary.Transformation
import com.bravaren.android.jupiter.layout.domain.SectionSpec
import com.bravaren.android.jupiter.layout.ui.RenderScreenSectionAsTabsPagerOnly
import com.bravaren.core.ui.BottomSheetContentHolder

@Composable
internal fun LazyItemScope.TabsPagerItem(
    currentTabIndex: MutableIntState,
    children: List<SectionSpec>,
    imageUrlResolver: (String, Transformation<*>?) -> String,
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
    onMapExtend: () -> Unit,
) {
    // Reading intValue during composition subscribes this item to the state, so changing the index
    // recomposes it and shows the matching section from children.
    RenderScreenSectionAsTabsPagerOnly(
        currentSection = currentTabIndex.intValue,
        sections = children,
        imageUrlResolver = imageUrlResolver,
        bottomSheetProvider = bottomSheetProvider,
        onMapExtend = onMapExtend,
    )
}
