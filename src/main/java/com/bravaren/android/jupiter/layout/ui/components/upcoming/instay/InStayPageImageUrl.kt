/*
 * Adapts a CloudinaryUrlResolver into a two-argument function that passes the URL and an optional
 * transformation straight to resolveImageUrl.
 */
package com.bravaren.android.jupiter.layout.ui.components.upcoming.instay

import com.cloudinary.Transformation
import com.bravaren.core.ui.utils.CloudinaryUrlResolver

private class InStayPageImageUrl(private val resolver: CloudinaryUrlResolver) :
    (String, Transformation<*>?) -> String {
    override fun invoke(url: String, transformation: Transformation<*>?): String =
        resolver.resolveImageUrl(url, transformation)
}
