/*
 * Draws an offer's rating as a coloured score chip followed by a text label and, optionally, a
 * review count or review source, in one of three sizes. OfferRatingLabel works out its text style
 * and colour from the nested score model and places OfferRatingScore first. It then lays out the
 * label and ReviewText for the chosen size: inline on a shared baseline for SMALL and MEDIUM, or
 * stacked in a column for BIG. ReviewText shows either a fixed Google source string or a count
 * with its plural word, and turns into a tertiary button when a reviewsButton is supplied. The two
 * previews render the same set of combinations, the dark one inside a dark LuxTheme.
 */
package com.bravaren.android.jupiter.offer.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.bravaren.core.domain.model.offer.ReviewSource
import com.bravaren.core.ui.HorizontalSpacer
import com.bravaren.core.ui.R
import com.bravaren.core.ui.UIButton
import com.bravaren.core.ui.VerticalSpacer
import com.bravaren.core.ui.components.Button
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.LuxTheme
import com.bravaren.core.ui.utils.reviewPlural
import com.bravaren.core.ui.utils.toString

/**
 * Used as the one score whose zero fraction is dropped when formatting, and as the base value for
 * the preview scores.
 */
private const val MAX_SCORE = 10f

@Composable
fun OfferRatingLabel(
    model: OfferRatingLabelUiModel,
    modifier: Modifier = Modifier,
) {
    // Keyed on the score, so RatingClass.fromScore runs again only when the score changes and not
    // on every recomposition.
    val ratingClass = remember(model.offerRatingScoreUiModel.score) {
        RatingClass.fromScore(model.offerRatingScoreUiModel.score)
    }

    // SMALL and MEDIUM share the same label style; only BIG uses a larger one, even though the
    // chip style differs between SMALL and MEDIUM.
    val textStyle = when (model.offerRatingScoreUiModel.size) {
        RatingSize.SMALL -> LuxStyle.subscriptMedium
        RatingSize.MEDIUM -> LuxStyle.subscriptMedium
        RatingSize.BIG -> LuxStyle.body2Medium
    }

    // The flashOffer colour applies only when the size is SMALL and the class is not BAD. For
    // example, SMALL with BAD, or any MEDIUM or BIG rating, uses mainContent.
    val textColor =
        if (model.offerRatingScoreUiModel.size == RatingSize.SMALL &&
            ratingClass != RatingClass.BAD
        ) {
            Lux.colors.flashOffer
        } else {
            Lux.colors.mainContent
        }


    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // In SMALL and MEDIUM every inline child uses alignByBaseline, so the chip text and label
        // text share a baseline. BIG skips this because the label side is a Column, and the row's
        // vertical centering places the chip instead.
        val scoreAlignmentModifier = if (model.offerRatingScoreUiModel.size == RatingSize.BIG) {
            Modifier
        } else {
            Modifier.alignByBaseline()
        }
        Box(scoreAlignmentModifier, contentAlignment = Alignment.TopStart) {
            OfferRatingScore(model.offerRatingScoreUiModel)
        }
        HorizontalSpacer(model.offerRatingScoreUiModel.size.spacing)
        when (model.offerRatingScoreUiModel.size) {
            RatingSize.SMALL -> {
                Text(
                    modifier = Modifier.alignByBaseline(),
                    text = model.label,
                    color = textColor, style = textStyle
                )
            }
            RatingSize.MEDIUM -> {
                // The middle-dot separator is added only when a review text will follow, so a
                // label without reviews has no trailing dot.
                val separatorAndReview = if (model.reviewsCount != null) {
                    "${model.label} \u00b7 "
                } else {
                    model.label
                }
                Text(
                    modifier = Modifier.alignByBaseline(),
                    text = separatorAndReview, color = textColor, style = textStyle
                )
                // A null reviewsCount hides the review text entirely, even when reviewSource is
                // GOOGLE or a reviewsButton is set, as the MEDIUM preview with a null count shows.
                if (model.reviewsCount != null) {
                    Box(Modifier.alignByBaseline(), contentAlignment = Alignment.TopStart) {
                        ReviewText(model.reviewsCount, model.reviewSource, model.reviewsButton)
                    }
                }
            }
            RatingSize.BIG -> {
                Column {
                    // The fixed 20dp height keeps the label line the same height whether or not a
                    // review line is stacked under it.
                    Text(model.label, Modifier.height(20.dp), color = textColor, style = textStyle)
                    if (model.reviewsCount != null) {
                        ReviewText(model.reviewsCount, model.reviewSource, model.reviewsButton)
                    }
                }
            }
        }

    }
}

@Composable
private fun ReviewText(
    reviewsCount: Int,
    reviewSource: ReviewSource?,
    reviewsButton: UIButton<Unit>? = null,
) {
    // The GOOGLE source replaces the count: with GOOGLE and 100 only the Google string appears.
    // With UNKNOWN and 100 the text is "100" followed by the word from reviewPlural.
    val review = if (reviewSource == ReviewSource.GOOGLE) {
        stringResource(id = R.string.rating_review_source_google)
    } else {
        val plural = reviewsCount.reviewPlural()
        "$reviewsCount $plural"
    }
    // When clickable, the text uses the subscript style in the secondaryContent colour and
    // forwards clicks to reviewsButton.onClick; otherwise it is plain subscriptLite text.
    if (reviewsButton != null) {
        Button.Tertiary(
            text = review,
            textStyle = LuxStyle.subscript.copy(color = Lux.colors.secondaryContent),
            onClick = { reviewsButton.onClick() }
        )
    } else {
        Text(
            text = review,
            style = LuxStyle.subscriptLite,
            color = Lux.colors.secondaryContent
        )
    }
}

@Composable
fun OfferRatingScore(model: OfferRatingScoreUiModel) {
    // Computed separately from OfferRatingLabel's copy, so the chip can be used on its own with
    // only a score model.
    val ratingClass = remember(model.score) {
        RatingClass.fromScore(model.score)
    }
    val textStyle = when (model.size) {
        RatingSize.SMALL -> LuxStyle.subscript
        RatingSize.MEDIUM -> LuxStyle.body2
        RatingSize.BIG -> LuxStyle.body
    }

    // Only BAD gets the secondary background; every other rating class shares flashOffer.
    val background = when (ratingClass) {
        RatingClass.BAD -> Lux.colors.material.secondary
        else -> Lux.colors.flashOffer
    }
    // removeZeroFraction is true only when the score equals MAX_SCORE exactly. For example, 10f
    // passes true, while 9f and 5f pass false.
    Text(
        modifier = Modifier
            .background(background, RoundedCornerShape(2.dp))
            .padding(
                horizontal = model.size.horizontalPadding,
                vertical = model.size.verticalPadding
            ),
        text = model.score.toString(removeZeroFraction = model.score == MAX_SCORE),
        color = Lux.colors.material.onSecondary,
        style = textStyle
    )
}

@Composable
@Preview
fun PreviewRatingLight() {
    Column {
        // The first two SMALL entries differ only in score (10f vs 9f), which shows the
        // zero-fraction formatting at the maximum score.
        OfferRatingLabel(
            OfferRatingLabelUiModel(
                OfferRatingScoreUiModel(MAX_SCORE, RatingSize.SMALL),
                "Excellent",
                ReviewSource.UNKNOWN,
                100,
                null
            )
        )
        OfferRatingLabel(
            OfferRatingLabelUiModel(
                OfferRatingScoreUiModel(MAX_SCORE - 1, RatingSize.SMALL),
                "Excellent",
                ReviewSource.UNKNOWN,
                100,
                null
            )
        )

        VerticalSpacer(4.dp)

        OfferRatingLabel(
            OfferRatingLabelUiModel(
                OfferRatingScoreUiModel(MAX_SCORE - 1, RatingSize.MEDIUM),
                "Excellent",
                ReviewSource.GOOGLE,
                100,
                null
            )
        )
        VerticalSpacer(4.dp)
        OfferRatingLabel(
            OfferRatingLabelUiModel(
                OfferRatingScoreUiModel(MAX_SCORE - 1, RatingSize.BIG),
                "Excellent",
                ReviewSource.UNKNOWN,
                100,
                null
            )
        )
        VerticalSpacer(4.dp)
        OfferRatingLabel(
            OfferRatingLabelUiModel(
                OfferRatingScoreUiModel(MAX_SCORE / 2, RatingSize.SMALL),
                "Excellent",
                ReviewSource.GOOGLE,
                100,
                null
            )
        )
        VerticalSpacer(4.dp)
        // reviewsCount is null here, so neither the review text nor its button is drawn, despite
        // the button being set.
        OfferRatingLabel(
            OfferRatingLabelUiModel(
                OfferRatingScoreUiModel(MAX_SCORE / 2, RatingSize.MEDIUM),
                "Excellent",
                ReviewSource.GOOGLE,
                null,
                reviewsButton = UIButton("")
            )
        )
        VerticalSpacer(4.dp)
        OfferRatingLabel(
            OfferRatingLabelUiModel(
                OfferRatingScoreUiModel(MAX_SCORE / 2, RatingSize.BIG),
                "Excellent",
                ReviewSource.GOOGLE,
                100,
                null
            )
        )
        VerticalSpacer(4.dp)
    }
}

@Composable
@Preview
fun PreviewRatingDark() {
    // Reuses the light preview content unchanged so both themes show the same combinations.
    LuxTheme(darkTheme = true, content = {
        PreviewRatingLight()
    })
}
