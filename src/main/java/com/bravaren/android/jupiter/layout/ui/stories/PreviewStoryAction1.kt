/*
 * Supplies a file-private singleton no-argument callback whose invocation does nothing.
 */
package com.bravaren.android.jupiter.layout.ui.stories

private object PreviewStoryAction1 : Function0<Unit> {
    override fun invoke() {
    }
}
