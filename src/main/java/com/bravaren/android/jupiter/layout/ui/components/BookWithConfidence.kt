/*
 * Renders a full-width block on a lowlight background with an icon, the title from the spec and a
 * sentence that ends in an underlined link. The link text carries a string annotation holding a
 * web address. A tap on that span reads the annotation back, serializes the address into the
 * destination's bundle and hands navigation to the controller. The annotation tag constant ties
 * the text builder and the click handler together.
 */
package com.bravaren.android.jupiter.layout.ui.components

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.bravaren.android.jupiter.layout.R
import com.bravaren.android.jupiter.layout.domain.BookWithConfidenceBlockSpec
import com.bravaren.core.ui.HorizontalSpacer
import com.bravaren.core.ui.VerticalSpacer
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.PreviewTheme
import org.koin.androidx.compose.get

/**
 * The controller defaults to one resolved through Koin, so callers only pass it to override that
 * lookup.
 */
@Composable
fun RenderBookWithConfidenceSpec(
    spec: BookWithConfidenceBlockSpec,
    controller: LuxNavController = get(),
) {
    // The text is the localized sentence, a space, then the underlined "more" string, with only
    // that last part inside the tagged annotation.
    val annotatedText = buildAnnotatedString {
        append(stringResource(R.string.book_with_confidence))
        append(" ")
        pushStringAnnotation(tag = BookWithConfidenceLinkTag, annotation = "https://travel.example/au/escape-with-confidence")
        withStyle(style = SpanStyle(textDecoration = TextDecoration.Underline)) {
            append(stringResource(R.string.book_with_confidence_more))
        }
        // Closing the annotation here keeps any text appended later from being treated as part of
        // the link.
        pop()
    }
    // Padding is applied on the inner Column, so the background still spans edge to edge.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(Lux.colors.backgrounds.lowlight),
        contentAlignment = Alignment.TopStart,
    ) {
        Column(
            modifier = Modifier.padding(horizontal = 20.dp, vertical = 38.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The icon is decorative, since the title beside it gives the meaning, so it has
                // no content description.
                Icon(
                    painter = painterResource(id = R.drawable.ic_book_confindence),
                    contentDescription = null,
                    modifier = Modifier.padding(bottom = 4.dp),
                    tint = Lux.colors.iconTint
                )
                HorizontalSpacer(10.dp)
                Text(
                    text = spec.title,
                    style = LuxStyle.subHeadingMedium
                )
            }
            VerticalSpacer(6.dp)
            // Querying with start and end both equal to the tapped offset returns only annotations
            // covering that character, so taps on the first sentence find nothing and do nothing.
            ClickableText(
                text = annotatedText,
                style = LuxStyle.body2,
                onClick = { offset ->
                    annotatedText.getStringAnnotations(tag = BookWithConfidenceLinkTag, start = offset, end = offset)
                        .firstOrNull()
                        ?.let { range ->
                            val destination: NavigationDestination = NavigationDestination.WebLink.EnterModal
                            // The web link target is passed to the destination as an encoded JSON string
                            destination.bundle.remove("nav_model")
                            // Moshi's String adapter wraps the address in JSON quotes, and
                            // Uri.encode then percent-encodes it, so a quote becomes %22.
                            destination.bundle.putString(
                                "nav_model",
                                Uri.encode(controller.moshi.adapter(String::class.java).toJson(range.item))
                            )
                            // Navigation runs only after the bundle holds the new value.
                            controller.navigate(destination)
                        }
                }
            )
        }
    }
}

/**
 * Must match in both pushStringAnnotation and getStringAnnotations, or taps never find the link.
 */
private const val BookWithConfidenceLinkTag = "more"

/**
 * Previews the block with a fixed title, the only field of the spec this component reads.
 */
@Preview
@Composable
private fun PreviewBookWithConfidence() {
    PreviewTheme {
        RenderBookWithConfidenceSpec(spec = BookWithConfidenceBlockSpec(title = "Book with confidence"))
    }
}
