/*
 * Singleton image URL resolver that ignores both the URL and the transformation and returns a
 * fixed string.
 */
package com.bravaren.android.jupiter.layout.ui.components.carousel

import com.cloudinary.Transformation

object PreviewCarouselImageUrlResolver : (String, Transformation<*>?) -> String {
    override fun invoke(imageUrl: String, transformation: Transformation<*>?): String = ""
}
