/*
 * Same delegation to resolveImageUrl as CloudinaryResolveForImage, kept as its own type for
 * painter callers.
 */
package com.bravaren.android.jupiter.base.ui

import com.cloudinary.Transformation
import com.bravaren.core.ui.utils.CloudinaryUrlResolver

internal class CloudinaryResolveForPainter(
    private val resolver: CloudinaryUrlResolver
) : (String, Transformation<out Transformation<*>>?) -> String {
    /**
     * FullscreenGalleryPage passes this to createPainterForMedia for zoomable non-video media.
     */
    override fun invoke(
        url: String,
        transformation: Transformation<out Transformation<*>>?
    ): String =
        resolver.resolveImageUrl(url, transformation)
}
