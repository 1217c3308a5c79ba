/*
 * Shows a full-screen loading slide with a looping Lottie animation centered above a markdown
 * heading and a body message. The animation comes from a raw resource, and both texts come from
 * string resources. The composable takes no parameters and keeps no state other than the
 * remembered composition.
 */
package com.bravaren.feature.travelpreference

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.rememberLottieComposition
import com.bravaren.core.ui.components.MarkdownText
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Mod

@Composable
fun UpdatingFeedSlide() {
    // The composition loads asynchronously and is null until it is ready, so the animation draws
    // nothing at first while the text is already shown.
    val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.loading_blocks))

    Column(
        modifier = Mod.bezel.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // sizeIn sets only a 72 dp minimum on both sides, so the animation can still grow larger
        // than that.
        LottieAnimation(
            composition = composition,
            modifier = Mod
                .frame
                .sizeIn(minWidth = animationViewSize, minHeight = animationViewSize),
            iterations = LottieConstants.IterateForever
        )
        MarkdownText(
            text = stringResource(R.string.updating_feed_slide_title),
            modifier = Mod.frame,
            style = LuxStyle.pageHeading
        )
        Text(
            text = stringResource(R.string.updating_feed_slide_message),
            modifier = Mod.brick,
            style = LuxStyle.body
        )
    }
}

/**
 * The same value is used for the minimum width and height, so the animation area starts square.
 */
private val animationViewSize = 72.dp

@Composable
private fun UpdatingFeedSlidePreview() {
    UpdatingFeedSlide()
}
