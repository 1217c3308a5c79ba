/*
 * Handles a click on one tab header. For any section slug other than OFFER_DETAILS_REVIEWS it
 * moves the shared page state to this tab's index and then calls onTabChanged. For the reviews
 * slug it only calls onReviewTabClicked and leaves the page unchanged.
 */
package com.bravaren.android.jupiter.layout.ui

import androidx.compose.runtime.MutableState
import com.bravaren.android.jupiter.layout.domain.SectionSpec
import com.bravaren.android.jupiter.layout.domain.SectionType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class RenderScreenSectionAsTabsHeaderOnlyTabClick(
  private val spec: SectionSpec,
  private val coroutineScope: CoroutineScope,
  private val onTabChanged: () -> Unit,
  private val onReviewTabClicked: () -> Unit,
  private val page: MutableState<Int>,
  private val index: Int
) : () -> Unit {
  override fun invoke() {
    if (spec.slug != SectionType.OFFER_DETAILS_REVIEWS) {
      // The page write runs inside a launched coroutine, so onTabChanged on the next line may run
      // before the page value changes.
      coroutineScope.launch { page.value = index }
      onTabChanged()
    } else {
      onReviewTabClicked()
    }
  }
}
