/*
 * Builds a property's reviews screen from a view model that Koin creates with the property's id,
 * type, title and rating data. The view model's UI model is collected into Compose state, and its
 * optional paging flow becomes lazy paging items. The refresh load state of those items chooses,
 * through a crossfade, between a placeholder skeleton and the real content. The content is a
 * toolbar above one scrolling list that holds the rating label, an optional error line and a
 * divider plus card for each loaded review. Each card draws only the fields it has, and the
 * skeleton lays out brush-filled blocks in the same order as a card.
 */
package com.bravaren.android.jupiter.offer.feature.reviews

import androidx.compose.animation.Crossfade
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import androidx.compose.foundation.lazy.LazyColumn
import com.bravaren.android.jupiter.offer.ui.OfferRatingLabel
import com.bravaren.android.jupiter.offer.ui.ReviewsUiModel
import com.bravaren.core.ui.components.LuxToolbar
import com.bravaren.android.jupiter.offer.R
import com.bravaren.android.jupiter.offer.ui.OfferRatingScore
import com.bravaren.android.jupiter.offer.ui.ReviewUiModel
import com.bravaren.core.domain.model.offer.HotelType
import com.bravaren.core.domain.model.offer.ReviewSource
import com.bravaren.core.ui.HorizontalSpacer
import com.bravaren.core.ui.components.FullWidthRow
import com.bravaren.core.ui.components.LoadingSkeleton
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.Spacing
import com.bravaren.core.ui.utils.collectWhenStarted
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf

/**
 * Koin receives the seven values in this exact positional order when it builds the default view
 * model. A caller that passes its own view model skips that lookup, and the other arguments are
 * then left unused here.
 */
@Composable
fun RenderReviewsScreen(
    propertyId: String,
    propertyType: HotelType,
    title: String,
    rating: Float,
    ratingLabel: String,
    ratingCount: Int,
    ratingSource: ReviewSource?,
    viewModel: ReviewsViewModel = koinViewModel { parametersOf(propertyId, propertyType, title, rating, ratingLabel, ratingCount, ratingSource) },
) {
    // Each new UI model emission recomposes this function through the delegated state.
    val state by viewModel.uiModel.collectWhenStarted()

    // This is null whenever the model carries no review flow. The crossfade target below is then
    // null as well, so the skeleton is shown.
    val reviews = state.reviews?.collectAsLazyPagingItems()

    // Only the refresh state is watched, so append loads for later pages keep the content on
    // screen. A change such as Loading to NotLoading fades the skeleton out and the list in.
    Crossfade(targetState = reviews?.loadState?.refresh, label = "review_refresh") {
        when (it) {
            is LoadState.Error, is LoadState.NotLoading -> {
                Surface {
                    ReviewsScreenContent(viewModel, state, reviews)
                }
            }
            LoadState.Loading, null -> {
                ReviewsLoadingSkeleton()
            }
        }
    }
}

/**
 * Toolbar with the property title, the overall rating, then the paged reviews. A load error shows
 * the model's error text above whatever reviews are already loaded.
 */
@Composable
private fun ReviewsScreenContent(
    viewModel: ReviewsViewModel,
    state: ReviewsUiModel,
    reviews: LazyPagingItems<ReviewUiModel>?,
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        LuxToolbar(title = state.title, onClose = viewModel::onCloseClicked)
        // The rating label and the error line are list items too, so they scroll away together
        // with the reviews.
        LazyColumn {
            item {
                OfferRatingLabel(model = state.rating, modifier = Mod.brick)
            }
            state.error?.let { error ->
                item {
                    Text(
                        text = error,
                        modifier = Mod.brick,
                        style = LuxStyle.body2,
                    )
                }
            }
            if (reviews != null) {
                // Each index is read through the paging items, which lets Paging load further
                // pages as the end is approached. An index that has no loaded item yet returns
                // null and draws nothing, not even its divider.
                items(reviews.itemCount) { index ->
                    reviews[index]?.let { review ->
                        Box(modifier = Mod.frame, contentAlignment = Alignment.TopStart) {
                            Divider()
                        }
                        RenderReview(review)
                    }
                }
            }
        }
    }
}

/**
 * Lays out one review card top to bottom. Each nullable field is skipped when it is absent, but
 * the name, score and date always appear. The name and score share a single full-width row.
 */
@Composable
fun RenderReview(uiModel: ReviewUiModel) =
    Column(
        modifier = Mod.brick,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        FullWidthRow {
            Text(
                text = uiModel.name,
                style = LuxStyle.bodyMedium,
            )
            OfferRatingScore(uiModel.scoreUiModel)
        }

        uiModel.country?.also {
            Text(
                text = it,
                style = LuxStyle.subscript,
            )
        }

        uiModel.reviewsAmountText?.also {
            Text(
                it,
                modifier = Modifier
                    .padding(vertical = Spacing.half),
                style = LuxStyle.subscript,
            )
        }

        Text(
            uiModel.reviewDate,
            modifier = Modifier
                .padding(bottom = Spacing.half),
            style = LuxStyle.subscriptLite,
        )

        Row(
            modifier = Modifier
                .padding(vertical = Spacing.half),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // The spacer is added only after companionship. When only the duration is present, the
            // row therefore has no leading gap.
            uiModel.companionship?.also {
                IconWithTextItem(it, R.drawable.ic_people)
                HorizontalSpacer(Spacing.normal)
            }

            uiModel.reservationDuration?.also {
                IconWithTextItem(it, R.drawable.ic_calendar)
            }
        }

        // The Box keeps its bottom padding even when the package name is null, so that gap before
        // the review text stays in place.
        Box(contentAlignment = Alignment.TopStart, modifier = Modifier.padding(bottom = Spacing.half)) {
            uiModel.offerPackageName?.also {
                IconWithTextItem(it, R.drawable.ic_bed)
            }
        }

        uiModel.review?.also {
            Text(
                it,
                modifier = Modifier
                    .padding(vertical = Spacing.half),
                style = LuxStyle.body2,
            )
        }

        // The badge is shown only when the flag is true, and it gets its own modifier-wrapped box.
        if (uiModel.recommended) {
            Box(modifier = Mod.stick, contentAlignment = Alignment.TopStart) {
                RecommendsItem()
            }
        }
    }

/**
 * Shows a check icon followed by a fixed string resource. The row aligns its children to the top,
 * but the text overrides this to centre itself against the 18dp icon.
 */
@Composable
fun RecommendsItem() =
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // The icon uses the same size and tint as the icons in IconWithTextItem, so all card icons
        // match.
        Icon(painter = painterResource(id = R.drawable.ic_check_circle), contentDescription = null, modifier = Modifier.size(18.dp), tint = Lux.colors.primaryContent)
        HorizontalSpacer(Spacing.normal)
        Text(
            text = stringResource(id = R.string.review_recommends_text),
            style = LuxStyle.subscriptMedium,
            modifier = Modifier.align(Alignment.CenterVertically),
        )
    }

/**
 * Here icon is a drawable resource id handed to painterResource. The gap between icon and text is
 * half spacing, narrower than the normal spacing used in RecommendsItem.
 */
@Composable
private fun IconWithTextItem(text: String, icon: Int) =
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            painter = painterResource(id = icon),
            contentDescription = null,
            modifier = Modifier.size(18.dp),
            tint = Lux.colors.primaryContent,
        )

        HorizontalSpacer(Spacing.half)

        Text(
            text = text,
            style = LuxStyle.subscript,
        )
    }

@Composable
private fun ReviewsLoadingSkeleton() {
    // The brush that LoadingSkeleton supplies is passed on, so every placeholder block shares the
    // same fill.
    LoadingSkeleton {
        ReviewLoadingSkeleton(it)
    }
}

@Composable
fun ReviewLoadingSkeleton(brush: Brush) {
    // This is a fraction of the available width, not a dp value. Here 0.3f makes the name bar 30%
    // as wide as its row.
    val width = 0.3f
    val height = 16.dp
    val paragraphHeight = 80.dp

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The placeholder opens with a divider, just as each real review item does.
        Box(modifier = Mod.frame, contentAlignment = Alignment.TopStart) {
            Divider()
        }
        Box(modifier = Mod.stick, contentAlignment = Alignment.TopStart) {
            Column(
                modifier = Mod.brick,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // These stand in for the name and score row: a 24dp-tall bar beside a 38dp square.
                FullWidthRow {
                    Box(
                        Modifier
                            .fillMaxWidth(width)
                            .height(24.dp)
                            .background(brush),
                    )

                    Box(
                        modifier = Modifier
                            .size(38.dp)
                            .background(brush = brush),
                    )
                }

                // The five bars at 15%, 20%, 40%, 60% and 70% width follow the card's order. They
                // use the same paddings as the country, amount, date, icon row and package lines.
                Box(
                    Modifier
                        .fillMaxWidth(fraction = 0.15f)
                        .height(height)
                        .background(brush),
                )

                Box(
                    Modifier
                        .padding(vertical = Spacing.half)
                        .fillMaxWidth(fraction = 0.2f)
                        .height(height)
                        .background(brush),
                )

                Box(
                    Modifier
                        .padding(bottom = Spacing.half)
                        .fillMaxWidth(fraction = 0.4f)
                        .height(height)
                        .background(brush),
                )

                Box(
                    Modifier
                        .padding(vertical = Spacing.half)
                        .fillMaxWidth(fraction = 0.6f)
                        .height(height)
                        .background(brush),
                )

                Box(
                    Modifier
                        .padding(vertical = Spacing.half)
                        .fillMaxWidth(fraction = 0.7f)
                        .height(height)
                        .background(brush),
                )

                // This full-width 80dp block stands in for the review text.
                Box(
                    Modifier
                        .padding(vertical = Spacing.half)
                        .fillMaxWidth()
                        .height(paragraphHeight)
                        .background(brush),
                )

                // This is the recommends badge slot, drawn as a 40% bar inside the same wrapper
                // the real badge uses.
                Box(modifier = Mod.stick, contentAlignment = Alignment.TopStart) {
                    Box(
                        Modifier
                            .fillMaxWidth(0.4f)
                            .height(height)
                            .background(brush),
                    )
                }
            }
        }
    }
}
