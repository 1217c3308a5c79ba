/*
 * A function object whose invoke does nothing, for callers that require a no-argument callback.
 */
package com.bravaren.android.jupiter.layout.ui

object RenderScreenSectionAsTabsPagerOnlyNoOp : () -> Unit {
  override fun invoke() {
  }
}
