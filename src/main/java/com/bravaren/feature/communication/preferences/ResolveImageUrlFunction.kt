/*
 * Wraps CloudinaryUrlResolver as a plain (String, Transformation) -> String function, so callers
 * can resolve image URLs without holding the resolver.
 */
package com.bravaren.feature.communication.preferences

import com.cloudinary.Transformation
import com.bravaren.core.ui.utils.CloudinaryUrlResolver

private class ResolveImageUrlFunction(
    private val resolver: CloudinaryUrlResolver,
) : (String, Transformation<*>) -> String {
    override fun invoke(url: String, transformation: Transformation<*>): String {
        return resolver.resolveImageUrl(url, transformation)
    }
}
