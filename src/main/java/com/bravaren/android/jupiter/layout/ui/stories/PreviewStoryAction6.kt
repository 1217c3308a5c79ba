/*
 * Provides a do-nothing zero-argument function object, visible only within this file.
 */
package com.bravaren.android.jupiter.layout.ui.stories

private object PreviewStoryAction6 : Function0<Unit> {
    override fun invoke() {
    }
}
