package com.bravaren.core.components.loyalty

/**
 * Accepts any String and discards it; one shared instance for previews.
 */
internal val PreviewNoOpStringCallback = object : (String) -> Unit {
    override fun invoke(text: String) {
        // No-op string callback for the preview.
    }
}
