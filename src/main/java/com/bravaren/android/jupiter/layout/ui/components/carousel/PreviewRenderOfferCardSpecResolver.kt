/*
 * Function object of the same resolver type whose every call returns an empty string, arguments
 * unused.
 */
package com.bravaren.android.jupiter.layout.ui.components.carousel

import com.cloudinary.Transformation

private object PreviewRenderOfferCardSpecResolver : (String, Transformation<*>?) -> String {
    override fun invoke(id: String, transformation: Transformation<*>?) = ""
}
