/*
 * A callback that takes a Float, ignores it, and does nothing.
 */
package com.bravaren.android.jupiter.layout.ui.stories

object PreviewStoriesPlayerTabletProgress7 : (Float) -> Unit {
    override fun invoke(value: Float) {}
}
