/*
 * Indexed lazy-list item content that looks up a section by its position and renders it. The
 * section gets the shared image URL resolver and bottom-sheet callback.
 */
package com.bravaren.android.jupiter.layout.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.cloudinary.Transformation
import com.bravaren.android.jupiter.layout.domain.SectionSpec
import com.bravaren.core.ui.BottomSheetContentHolder

class RenderScreenSpecSectionItem(
  private val sections: List<SectionSpec>,
  private val imageUrlResolver: (String, Transformation<*>) -> String,
  private val bottomSheetProvider: (BottomSheetContentHolder) -> Unit
) : @Composable LazyItemScope.(Int) -> Unit {
  @Composable
  override fun LazyItemScope.invoke(index: Int) {
    // The index comes from the lazy list and must be below sections.size, or this lookup throws
    // IndexOutOfBoundsException.
    val section = sections[index]
    section.RenderElement(imageUrlResolver, bottomSheetProvider)
  }
}
