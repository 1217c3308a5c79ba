/*
 * Draws a tab header's label from the section spec's title in the body2Medium style, and shows an
 * empty string when the title is null.
 */
package com.bravaren.android.jupiter.layout.ui

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import com.bravaren.android.jupiter.layout.domain.SectionSpec
import com.bravaren.core.ui.theme.LuxStyle

class RenderScreenSectionAsTabsHeaderOnlyTitle(
  private val spec: SectionSpec
) : @Composable () -> Unit {
  @Composable
  override fun invoke() {
    Text(
      text = spec.title ?: "",
      style = LuxStyle.body2Medium
    )
  }
}
