package com.bravaren.core.components.loyalty

/**
 * Shared do-nothing click handler for previews; invoking it has no effect.
 */
internal val PreviewNoOpClick = object : () -> Unit {
    override fun invoke() {
        // No-op click callback for the preview.
    }
}
