/*
 * Renders every row of a section in list order as part of one lazy item. Carousel rows go to the
 * carousel renderer and all other rows go to the generic element renderer. Both paths receive the
 * same image URL resolver and bottom sheet callback.
 */
package com.bravaren.android.jupiter.layout.ui.components.offerdetails

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.cloudinary.Transformation
import com.bravaren.android.jupiter.layout.domain.CarouselSpec
import com.bravaren.android.jupiter.layout.domain.SectionSpec
import com.bravaren.android.jupiter.layout.ui.RenderElement
import com.bravaren.android.jupiter.layout.ui.components.carousel.RenderCarouselSpec
import com.bravaren.core.ui.BottomSheetContentHolder

@Composable
internal fun LazyItemScope.SectionRowsItem(
    sectionSpec: SectionSpec,
    imageUrlResolver: (String, Transformation<*>?) -> String,
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
) {
    // An empty rows list emits nothing, so the item takes no space.
    sectionSpec.rows.forEach {
        // The smart cast lets a CarouselSpec reach RenderCarouselSpec with its concrete type.
        // RenderElement gets the row as it is.
        if (it is CarouselSpec) {
            RenderCarouselSpec(
                spec = it,
                imageUrlResolver = imageUrlResolver,
                bottomSheetProvider = bottomSheetProvider,
            )
        } else {
            RenderElement(
                element = it,
                imageUrlResolver = imageUrlResolver,
                bottomSheetProvider = bottomSheetProvider,
            )
        }
    }
}
