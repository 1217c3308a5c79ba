/*
 * Contract that turns a Cloudinary ID and an optional transformation into image, icon or video
 * URLs; icons default to png.
 */
package com.bravaren.core.ui.utils

import com.cloudinary.Transformation

interface ImageUrlResolver {
    fun resolveImageUrl(cloudinaryId: String, transformation: Transformation<*>? = null, format: String = ""): String
    fun resolveIconUrl(cloudinaryId: String, transformation: Transformation<*>? = null, format: String = "png"): String
    fun resolveVideoUrl(cloudinaryId: String): String
}
