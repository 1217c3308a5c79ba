/*
 * Builds Coil painters for media previews in Compose. createPainterForMedia picks a preview source
 * based on whether the media is playable, and passes each request through
 * standardImageRequestBuilder. createAnimatedPainter loads any resource through its own loader
 * that can decode animations.
 */
package com.bravaren.core.ui.components

import android.os.Build
import androidx.compose.runtime.Composable
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import coil.ComponentRegistry
import coil.ImageLoader
import coil.compose.AsyncImagePainter
import coil.compose.rememberAsyncImagePainter
import coil.decode.GifDecoder
import coil.decode.ImageDecoderDecoder
import coil.request.ImageRequest
import com.cloudinary.Transformation
import com.bravaren.core.domain.model.Media
import com.bravaren.core.domain.model.PlayableMedia
import com.bravaren.core.ui.standardImageRequestBuilder

@Composable
fun createPainterForMedia(media: Media, imageUrlResolver: (String, Transformation<*>?) -> String, scale: ContentScale = ContentScale.Fit): AsyncImagePainter {
    var painter: AsyncImagePainter?
    if (media is PlayableMedia) {
        val previewId = media.previewId
        if (previewId != null) {
            // Playable media with a preview id loads from a fixed base URL with the id appended;
            // without an id, painter stays null so the previewUrl fallback below runs.
            painter = rememberAsyncImagePainter(model = ImageRequest.Builder(LocalContext.current).data("https://i.vimeocdn.com/video/$previewId").apply {
                standardImageRequestBuilder(this)
            }.build(), contentScale = scale)
        } else painter = null
        if (painter == null) {
            painter = rememberAsyncImagePainter(model = ImageRequest.Builder(LocalContext.current).data(media.previewUrl).apply {
                standardImageRequestBuilder(this)
            }.build(), contentScale = scale)
        }
    } else {
        // Non-playable media prefers previewUrl; only when it is null is a URL resolved from
        // previewId with no transformation, using an empty id if that is null too.
        painter = rememberAsyncImagePainter(model = ImageRequest.Builder(LocalContext.current).data(media.previewUrl ?: imageUrlResolver(media.previewId ?: "", null)).apply {
            standardImageRequestBuilder(this)
        }.build(), contentScale = scale)
    }
    // Every branch assigns a painter, so this assertion cannot fail.
    return painter!!
}


@Composable
fun createAnimatedPainter(resource: Any, contentScale: ContentScale): AsyncImagePainter {
    return rememberAsyncImagePainter(model = ImageRequest.Builder(LocalContext.current).data(resource).build(), imageLoader = ImageLoader.Builder(LocalContext.current).components(ComponentRegistry.Builder().also { componentRegistryBuilder ->
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            componentRegistryBuilder.add(ImageDecoderDecoder.Factory())
        } else {
            componentRegistryBuilder.add(GifDecoder.Factory())
        }
    }.build()).build(), contentScale = contentScale)
}
