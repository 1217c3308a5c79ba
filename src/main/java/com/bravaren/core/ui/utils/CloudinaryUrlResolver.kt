/*
 * Builds media delivery URLs with the Cloudinary SDK and moves image and icon URLs onto a
 * configured host. The constructor initializes the process-wide MediaManager and keeps its
 * instance, and each resolve call starts a fresh URL builder from it.
 */
package com.bravaren.core.ui.utils

import android.content.Context
import android.content.res.Resources
import android.net.Uri
import com.cloudinary.Transformation
import com.cloudinary.Url
import com.cloudinary.android.MediaManager

class CloudinaryUrlResolver(
    context: Context,
    private val imagesHost: String
) : ImageUrlResolver {

    private val mediaManager: MediaManager

    init {
        try {
            MediaManager.init(context)
        } catch (ignored: IllegalStateException) {
            // MediaManager is already initialized
        }

        mediaManager = MediaManager.get()
    }

    override fun resolveImageUrl(
        cloudinaryId: String,
        transformation: Transformation<*>?,
        format: String
    ): String {
        val url: Url = mediaManager.url()
        // Images get the requested format, automatic quality and a width equal to the device's
        // full screen width in pixels. Any caller transformation is then passed to the same
        // builder.
        url.transformation(
            Transformation<Transformation<*>>()
                .fetchFormat(format)
                ?.quality("auto")
                ?.width(Resources.getSystem().displayMetrics.widthPixels)
        )
        transformation?.let {
            url.transformation(transformation)
        }

        return url.generate(cloudinaryId).redirectToLuxApi()
    }

    override fun resolveIconUrl(
        cloudinaryId: String,
        transformation: Transformation<*>?,
        format: String
    ): String {
        val url: Url = mediaManager.url()
        url.transformation(
            Transformation<Transformation<*>>().fetchFormat(format)
        )

        return url.generate(cloudinaryId).redirectToLuxApi()
    }

    override fun resolveVideoUrl(cloudinaryId: String): String {
        return mediaManager.url().resourceType("video").generate(cloudinaryId)
    }

    /**
     * Replaces only the authority and keeps the scheme, path and query. Video URLs skip this step
     * and keep the generated host.
     */
    private fun String.redirectToLuxApi() = Uri.parse(this).buildUpon()
        .authority(imagesHost)
        .build()
        .toString()
}
