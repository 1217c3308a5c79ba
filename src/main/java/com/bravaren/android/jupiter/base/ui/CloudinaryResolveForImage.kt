/*
 * Plain two-argument function that hands an image URL and optional Cloudinary transformation to
 * the shared resolver.
 */
package com.bravaren.android.jupiter.base.ui

import com.cloudinary.Transformation
import com.bravaren.core.ui.utils.CloudinaryUrlResolver

internal class CloudinaryResolveForImage(
    private val resolver: CloudinaryUrlResolver
) : (String, Transformation<out Transformation<*>>?) -> String {
    /**
     * A null transformation is passed through unchanged, and the resolver alone decides the
     * returned URL.
     */
    override fun invoke(
        url: String,
        transformation: Transformation<out Transformation<*>>?
    ): String =
        resolver.resolveImageUrl(url, transformation)
}
