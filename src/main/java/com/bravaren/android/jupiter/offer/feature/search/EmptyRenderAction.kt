package com.bravaren.android.jupiter.offer.feature.search

/**
 * Empty callback used as a no-op default action.
 */
internal object EmptyRenderAction: () -> Unit {
    /**
     * Does nothing, so it can stand in wherever an action is required.
     */
    override fun invoke() {
        // empty
    }
}
