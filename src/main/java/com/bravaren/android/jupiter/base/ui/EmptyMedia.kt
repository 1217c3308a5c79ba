/*
 * Media with no preview id or URL, used when a gallery index has no item.
 */
package com.bravaren.android.jupiter.base.ui

import com.bravaren.core.domain.model.Media

class EmptyMedia internal constructor() : Media {
    override val previewId: Nothing?
        get() = null
    override val previewUrl: Nothing?
        get() = null
}
