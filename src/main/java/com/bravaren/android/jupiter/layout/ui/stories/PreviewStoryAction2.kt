/*
 * Provides a no-argument callback object that returns Unit without side effects.
 */
package com.bravaren.android.jupiter.layout.ui.stories

private object PreviewStoryAction2 : Function0<Unit> {
    override fun invoke() {
    }
}
