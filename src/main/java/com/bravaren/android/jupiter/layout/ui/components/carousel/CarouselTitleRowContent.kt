/*
 * Fills the caller's Row with the title text in the theme's bodyMedium style, then at most one
 * action element after it.
 */
package com.bravaren.android.jupiter.layout.ui.components.carousel

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import com.cloudinary.Transformation
import com.bravaren.android.jupiter.layout.domain.UiElementSpec
import com.bravaren.android.jupiter.layout.ui.RenderElement
import com.bravaren.core.ui.BottomSheetContentHolder
import com.bravaren.core.ui.theme.LuxStyle

@Composable
internal fun RowScope.CarouselTitleRowContent(
    title: String,
    actions: List<UiElementSpec>?,
    imageUrlResolver: (String, Transformation<*>?) -> String,
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
) {
    Text(
        text = title,
        style = LuxStyle.bodyMedium,
    )
    // Only the first action is rendered and any others are ignored; a null or empty list leaves
    // the title alone. Both resolver callbacks pass to RenderElement unchanged.
    actions?.firstOrNull()?.let {
        RenderElement(it, imageUrlResolver, bottomSheetProvider)
    }
}
