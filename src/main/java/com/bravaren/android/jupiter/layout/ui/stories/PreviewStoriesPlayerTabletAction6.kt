/*
 * A zero-argument callback whose invocation does nothing.
 */
package com.bravaren.android.jupiter.layout.ui.stories

object PreviewStoriesPlayerTabletAction6 : () -> Unit {
    override fun invoke() {}
}
