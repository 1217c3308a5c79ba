/*
 * Composable renderers for review content: one draws a single review's text followed by a black
 * icon, and the other lays out a titled list of reviews. The list renderer draws nothing of a
 * review itself; it passes each review, together with the image URL resolver and bottom-sheet
 * callback it receives, on to RenderElement. Each review sits in a box with 20dp horizontal
 * padding and is followed by spacing and a 1dp divider, so a divider also closes the last review.
 */
package com.bravaren.android.jupiter.layout.ui.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.cloudinary.Transformation
import com.bravaren.android.jupiter.layout.R
import com.bravaren.android.jupiter.layout.domain.ReviewBlockSpec
import com.bravaren.android.jupiter.layout.domain.ReviewListBlockSpec
import com.bravaren.android.jupiter.layout.ui.RenderElement
import com.bravaren.core.ui.BottomSheetContentHolder
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.Paddings
import com.bravaren.core.ui.theme.Palette

@Composable
fun RenderReviewBlock(spec: ReviewBlockSpec) {
    Column {
        // Leading and trailing whitespace is trimmed so it adds no blank space around the review
        // text.
        Text(text = spec.content.trim().toString(), style = LuxStyle.body2)
        Spacer(modifier = Modifier.height(Paddings.small))
        // With a null content description, accessibility services treat the icon as decorative,
        // and the tint draws it black whatever the drawable's own colours.
        Icon(
            painter = painterResource(R.drawable.ic_review_tripadvisor),
            contentDescription = null,
            tint = Color.Black
        )
    }
}

@Composable
fun RenderReviewListBlock(
    spec: ReviewListBlockSpec,
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
    imageUrlResolveAction: (String, Transformation<*>?) -> String
) {

    Column {
        // A null or empty reviews list leaves the Column empty, so no title and no dividers
        // appear.
        spec.reviews?.forEachIndexed { index, r ->
            // The list title is shown only above the first review
            if (index == 0) {
                Box(
                    contentAlignment = Alignment.TopStart,
                    modifier = Modifier
                        .padding(horizontal = 20.dp)
                ) {
                    Text(spec.title, style = LuxStyle.subHeading)
                }
                Spacer(modifier = Mod.stick)
            } else {
                // This spacer sits after the previous divider and matches the one before it, so
                // each divider is centred between entries.
                Spacer(modifier = Modifier.height(Paddings.biggest))
            }
            Box(
                contentAlignment = Alignment.TopStart,
                modifier = Modifier
                    .padding(horizontal = 20.dp)
            ) {
                // RenderElement takes the resolver before the bottom-sheet callback, the reverse
                // of this function's parameter order.
                RenderElement(
                    r,
                    imageUrlResolveAction,
                    bottomSheetProvider
                )
            }
            Spacer(modifier = Modifier.height(Paddings.biggest))
            Divider(
                modifier = Modifier.height(1.dp),
                color = Palette.black8
            )
        }
    }
}
