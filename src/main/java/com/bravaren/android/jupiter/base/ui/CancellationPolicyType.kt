/*
 * Renders an offer's cancellation terms as Compose labels: a fixed non-refundable text, and a row
 * whose main wording is chosen from the policy's flags, the promotion flag and the hotel type. An
 * optional suffix follows in a second style. When the policy has content, the row becomes
 * clickable and shows a tooltip icon. Private previews render free, partially refundable and
 * non-refundable cases inside PreviewTheme.
 */
package com.bravaren.android.jupiter.base.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight

import com.bravaren.android.jupiter.base.R
import com.bravaren.core.domain.model.CancellationPolicy
import com.bravaren.core.domain.model.offer.HotelType
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.PreviewTheme
import com.bravaren.core.ui.theme.Spacing

/**
 * Uses body2Medium, the same style as the main wording of CancellationLabel, so both label kinds
 * match in size and weight.
 */
@Composable
fun NonRefundableCancellationLabel(modifier: Modifier = Modifier) {
    Text(
        text = stringResource(id = R.string.non_refundable),
        modifier = modifier,
        style = LuxStyle.body2Medium,
    )
}

/**
 * onClick fires only when the policy has content. Otherwise the row is shown but not clickable.
 */
@Composable
fun CancellationLabel(
    cancellationPolicy: CancellationPolicy,
    offerType: HotelType? = HotelType.UNKNOWN,
    isPromoted: Boolean = false,
    modifier: Modifier = Modifier,
    onClick: () -> Unit = {},
) {
    // remember has no keys, so this value is worked out on first composition and kept for later
    // recompositions.
    val showTooltip = remember { cancellationPolicy.content != null }
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clickable(onClick = onClick, enabled = showTooltip),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        val annotatedText = buildAnnotatedString {
            // Styles stay pushed, so the suffix keeps the label's font size
            pushStyle(
                SpanStyle(
                    color = Lux.colors.extraContent,
                    fontSize = LuxStyle.body2Medium.fontSize,
                    fontWeight = LuxStyle.body2Medium.fontWeight,
                )
            )
            // The checks run in this order and the first match wins. Example: a promoted policy
            // that is not partially refundable or flexible and has no content shows
            // label_cancellation. A non-promoted one with offerType null or UNKNOWN shows
            // label_free_cancellation. A partially refundable policy without content skips the
            // first branch.
            append(
                if (cancellationPolicy.partiallyRefundable &&
                    cancellationPolicy.content != null
                ) {
                    stringResource(R.string.label_partial_cancellation)
                } else if (cancellationPolicy.isFlexibleCancellation) {
                    stringResource(R.string.label_flexible_cancellation)
                } else if (isPromoted) {
                    if (cancellationPolicy.content != null) {
                        stringResource(R.string.label_free_cancellation)
                    } else {
                        stringResource(R.string.label_cancellation)
                    }
                } else if (offerType == HotelType.BEDBANK) {
                    stringResource(R.string.label_cancellation)
                } else {
                    stringResource(R.string.label_free_cancellation)
                }
            )
            // The space is appended even when there is no suffix, so the text can end in a space.
            append(" ")
            // Only color and weight are set here, so the suffix takes its font size from the first
            // span, which is never popped.
            pushStyle(
                SpanStyle(
                    color = Lux.colors.primaryContent,
                    fontWeight = FontWeight.Normal,
                )
            )
            cancellationPolicy.policyLabelSuffix?.let {
                append(it)
            }
        }
        // weight with fill = false lets long text wrap within the remaining width, up to two
        // lines, without stretching. The icon then sits right after the text instead of at the
        // row's end.
        Text(
            text = annotatedText,
            modifier = Modifier
                .weight(1f, fill = false)
                .padding(top = Spacing.quarter),
            maxLines = 2,
        )
        // This uses the same condition as the clickable's enabled flag, so the icon appears only
        // on rows that respond to taps.
        if (showTooltip) {
            Icon(
                painter = painterResource(R.drawable.ic_tooltip),
                contentDescription = null,
                modifier = Modifier.padding(start = Spacing.half, bottom = Spacing.half),
                tint = Lux.colors.primaryContent,
            )
        }
    }
}

@PreviewModes
@Composable
private fun PreviewFreeCancellationLabel() {
    PreviewTheme {
        CancellationLabel(
            cancellationPolicy = CancellationPolicy(
                refundable = true,
                content = CancellationPolicy.Content("Free cancellation before June 29, 2023 12:00 PM", "(1 night's charge fee applies within 2 days of check-in)"),
                policyLabelSuffix = "before June 29, 2023"
            )
        )
    }
}

@PreviewModes
@Composable
private fun PreviewPartiallyRefundableCancellationLabel() {
    PreviewTheme {
        // partiallyRefundable is set and content is present, so this preview takes the first
        // branch and shows label_partial_cancellation with the suffix.
        CancellationLabel(
            cancellationPolicy = CancellationPolicy(
                partiallyRefundable = true,
                content = CancellationPolicy.Content("Free cancellation before June 29, 2023 12:00 PM", "(1 night's charge fee applies within 2 days of check-in)"),
                policyLabelSuffix = "before June 29, 2023"
            )
        )
    }
}

@PreviewModes
@Composable
private fun NonRefundableCancellationPreview() {
    PreviewTheme {
        // No arguments are passed, so the preview shows the label with a default Modifier.
        NonRefundableCancellationLabel()
    }
}
