/*
 * Exposes CloudinaryUrlResolver as a function type, forwarding the URL and a possibly null
 * transformation to resolveImageUrl and returning its result.
 */
package com.bravaren.android.jupiter.layout.ui.components.upcoming.instay

import com.cloudinary.Transformation
import com.bravaren.core.ui.utils.CloudinaryUrlResolver

private class InStayPageImageUrl2(private val resolver: CloudinaryUrlResolver) :
    (String, Transformation<*>?) -> String {
    override fun invoke(url: String, transformation: Transformation<*>?): String =
        resolver.resolveImageUrl(url, transformation)
}
