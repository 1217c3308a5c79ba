/*
 * Renders an offer-page block in a column. The title is always shown, while the text and the
 * read-more row each appear only when their field is non-null. A click on read-more sets a
 * remembered Boolean to true. That same MutableState object is handed to AboutThisOfferDialog, so
 * the dialog sees the change without any callback.
 */
package com.bravaren.android.jupiter.layout.ui.components.offerdetails

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextDecoration
import com.bravaren.android.jupiter.layout.R
import com.bravaren.android.jupiter.layout.domain.ExtraContentBlockSpec
import com.bravaren.core.domain.utils.asAnnotated
import com.bravaren.core.ui.VerticalSpacer
import com.bravaren.core.ui.components.MarkdownText
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Spacing

/**
 * An extra content block of the offer page: its title, the text as markdown and, when there is a
 * description, a "read more" link that opens it in the about-this-offer dialog.
 */
@Composable
fun RenderExtraContentBlock(spec: ExtraContentBlockSpec) {
    Column(verticalArrangement = Arrangement.Top) {
        Text(text = spec.content.title, style = LuxStyle.subHeading)
        // A null text skips both the spacer and the markdown, so no gap is left under the title.
        spec.content.text?.let {
            VerticalSpacer(Spacing.normal)
            MarkdownText(it)
        }
        spec.content.description?.let { description ->
            val showDialog = remember { mutableStateOf(false) }
            // The full-width row with End arrangement pushes the link to the right edge.
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                // The string is converted with asAnnotated because ClickableText takes annotated
                // text. The click lambda ignores the character offset it receives.
                ClickableText(
                    text = stringResource(R.string.btn_read_more).asAnnotated(),
                    style = LuxStyle.noteHeadingMedium.copy(textDecoration = TextDecoration.Underline)
                ) {
                    showDialog.value = true
                }
            }
            AboutThisOfferDialog(description = description, show = showDialog)
        }
    }
}
