/*
 * A suspend block, run in a coroutine scope, that scrolls a lazy list to each section whose slug
 * matches the scroll target and then tells the target it has scrolled.
 */
package com.bravaren.android.jupiter.layout.ui

import androidx.compose.foundation.lazy.LazyListState
import com.bravaren.android.jupiter.layout.domain.ScreenSpec
import com.bravaren.android.jupiter.layout.domain.ScrollTargetUiModel
import com.bravaren.android.jupiter.layout.domain.SectionType
import kotlinx.coroutines.CoroutineScope

class RenderScreenSpecScrollToSection(
  private val screenSpec: ScreenSpec,
  private val model: ScrollTargetUiModel<SectionType>,
  private val state: LazyListState
) : suspend CoroutineScope.() -> Unit {
  override suspend fun CoroutineScope.invoke() {
    // A null sections list ends the call with no scroll and no onScrolled call.
    val sections = screenSpec.sections ?: return
    // Each section's position is used directly as the list item index, so sections are assumed to
    // be the list's items in order. Every matching section causes its own scroll and its own
    // onScrolled call.
    sections.forEachIndexed { index, section ->
      if (section.slug == model.slug) {
        state.animateScrollToItem(index, 0)
        model.onScrolled()
      }
    }
  }
}
