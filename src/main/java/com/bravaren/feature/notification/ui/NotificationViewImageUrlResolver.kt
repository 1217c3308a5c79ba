/*
 * Maps a Cloudinary id and an optional transformation to an image URL through the injected
 * resolver.
 */
package com.bravaren.feature.notification.ui

import com.cloudinary.Transformation
import com.bravaren.core.ui.utils.CloudinaryUrlResolver

internal class NotificationViewImageUrlResolver(
    private val resolver: CloudinaryUrlResolver,
) : (String, Transformation<*>?) -> String by { url, transformation ->
    resolver.resolveImageUrl(cloudinaryId = url, transformation = transformation)
}
