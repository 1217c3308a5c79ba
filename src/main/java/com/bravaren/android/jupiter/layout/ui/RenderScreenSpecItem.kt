/*
 * Wraps one UI element spec as lazy-list item content, so a lazy list item renders that element.
 * The element gets the image URL resolver and the bottom-sheet callback passed through unchanged.
 */
package com.bravaren.android.jupiter.layout.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.cloudinary.Transformation
import com.bravaren.android.jupiter.layout.domain.UiElementSpec
import com.bravaren.core.ui.BottomSheetContentHolder

class RenderScreenSpecItem(
  private val itemSpec: UiElementSpec,
  private val imageUrlResolver: (String, Transformation<*>) -> String,
  private val bottomSheetProvider: (BottomSheetContentHolder) -> Unit
) : @Composable LazyItemScope.() -> Unit {
  @Composable
  override fun LazyItemScope.invoke() {
    itemSpec.RenderElement(imageUrlResolver, bottomSheetProvider)
  }
}
