package com.bravaren.android.jupiter.layout.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import com.cloudinary.Transformation
import com.bravaren.android.jupiter.base.ui.RenderGalleryCarousel
import com.bravaren.android.jupiter.layout.domain.GalleryCarouselBlock
import com.bravaren.android.jupiter.layout.domain.TextBlock
import com.bravaren.android.jupiter.layout.domain.TitleBlockSpec
import com.bravaren.android.jupiter.layout.domain.TokenTextBlock
import com.bravaren.core.ui.components.MarkdownText
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Mod

@Composable
fun RenderTitleBlock(spec: TitleBlockSpec) {
    // The order caption, then title, then subtitle fixes how they stack, all aligned to the top
    // start.
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Caption, title and subtitle are each shown only when present
        spec.caption?.let { MarkdownText(it, Mod.stick, style = LuxStyle.caption) }
        spec.title?.let { MarkdownText(it, Mod.stick, style = LuxStyle.subHeading) }
        spec.subtitle?.let { MarkdownText(it, Mod.stick, style = LuxStyle.body2) }
    }
}

@Composable
fun RenderTextBlock(spec: TextBlock, style: TextStyle = LuxStyle.body2) {
    MarkdownText(markdown = spec.text, style = style)
}

@Composable
fun RenderTokenTextBlock(spec: TokenTextBlock) {
    // A null text renders nothing. Non-null text is drawn white on a red background.
    spec.text?.let {
        Text(
            text = it,
            color = Color.White,
            style = LuxStyle.body2,
            modifier = Modifier.background(Color.Red),
        )
    }
}

@Composable
fun RenderGalleryCarouselBlock(
    spec: GalleryCarouselBlock,
    imageUrlResolver: ((String, Transformation<*>) -> String)
) {
    // A null items list renders nothing. The resolver is not called here and is passed to
    // RenderGalleryCarousel unchanged.
    spec.items?.let {
        RenderGalleryCarousel(it, imageUrlResolver)
    }
}
