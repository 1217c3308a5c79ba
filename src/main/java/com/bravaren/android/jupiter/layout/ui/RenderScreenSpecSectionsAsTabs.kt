/*
 * Lazy-list item content that renders all the given sections together as one tabbed block through
 * RenderScreenSectionsAsTabs, instead of rendering one item per section.
 */
package com.bravaren.android.jupiter.layout.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.cloudinary.Transformation
import com.bravaren.android.jupiter.layout.domain.SectionSpec
import com.bravaren.core.ui.BottomSheetContentHolder

class RenderScreenSpecSectionsAsTabs(
  private val sections: List<SectionSpec>,
  private val imageUrlResolver: (String, Transformation<*>) -> String,
  private val bottomSheetProvider: (BottomSheetContentHolder) -> Unit
) : @Composable LazyItemScope.() -> Unit {
  @Composable
  override fun LazyItemScope.invoke() {
    RenderScreenSectionsAsTabs(sections, imageUrlResolver, bottomSheetProvider)
  }
}
