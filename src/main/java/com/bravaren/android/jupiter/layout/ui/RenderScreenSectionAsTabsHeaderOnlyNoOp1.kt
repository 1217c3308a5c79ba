/*
 * A function object whose invoke does nothing, for callers that require a no-argument callback.
 */
package com.bravaren.android.jupiter.layout.ui

object RenderScreenSectionAsTabsHeaderOnlyNoOp1 : () -> Unit {
  override fun invoke() {
  }
}
