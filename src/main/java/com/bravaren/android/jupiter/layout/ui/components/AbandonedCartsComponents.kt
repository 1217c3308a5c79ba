/*
 * Shows the user's abandoned carts as a horizontally swipeable row of cards, with a confirmation
 * dialog before one is removed. AbandonedCartsBlock reads two state flows from
 * AbandonedCartsBlockViewModel. The cart list decides between an empty box and the pager in
 * Content. An optional dialog model is turned by DeleteCartDialog into an appcompat AlertDialog.
 * Content hosts one Cart per page and reports settled pages back through each item's swipedTo
 * callback when the user drags. Each Cart hides itself with a slide-out when its own isDeleting
 * flow turns true, and its close icon routes back to the view model's showDeleteDialog.
 */
package com.bravaren.android.jupiter.layout.ui.components

import androidx.appcompat.app.AlertDialog
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.collectIsDraggedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicText
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.cloudinary.Transformation
import com.bravaren.android.jupiter.layout.model.AbandonedCartItemUiModel
import com.bravaren.android.jupiter.layout.model.DeleteAbandonedCartDialogUiModel
import com.bravaren.android.jupiter.layout.viewmodel.AbandonedCartsBlockViewModel
import com.bravaren.android.jupiter.offer.ui.OfferRatingLabel
import com.bravaren.android.jupiter.offer.ui.OfferRatingLabelUiModel
import com.bravaren.android.jupiter.offer.ui.OfferRatingScoreUiModel
import com.bravaren.android.jupiter.offer.ui.RatingSize
import com.bravaren.core.components.price.CompactPrice
import com.bravaren.core.domain.model.ImageSpec
import com.bravaren.core.domain.model.offer.HotelType
import com.bravaren.core.domain.orZero
import com.bravaren.core.ui.VerticalSpacer
import com.bravaren.core.ui.roundedBorder
import com.bravaren.core.ui.components.FullWidthRow
import com.bravaren.core.ui.components.HorizontalPagerIndicator
import com.bravaren.core.ui.components.createPainterForMedia
import com.bravaren.core.ui.mappers.rememberOfferTypeLabelUiModel
import com.bravaren.core.ui.offer.OfferTypeLabel
import com.bravaren.core.ui.offer.TagsRow
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.PreviewTheme
import com.bravaren.core.ui.theme.Spacing
import org.koin.androidx.compose.koinViewModel

/**
 * The caller supplies how an image id and an optional Cloudinary transformation become a URL. By
 * default the view model is the one Koin provides.
 */
@Composable
fun AbandonedCartsBlock(
    imageUrlResolveAction: (String, Transformation<*>?) -> String,
    viewModel: AbandonedCartsBlockViewModel = koinViewModel()
) {
    Box(modifier = Modifier.fillMaxWidth()) {
        val cartsState = viewModel.cartsUiState.collectAsState()
        val deleteDialogState = viewModel.deleteCartDialogUiState.collectAsState()
        // The animation target is only whether there is anything to show. A null list and an empty
        // list both give the empty box, and changes inside a non-empty list do not replay the
        // transition.
        AnimatedContent(targetState = cartsState.value.data.isNullOrEmpty(),
                        label = "abandoned-carts-content"
        ) { isEmpty ->
            if (isEmpty) {
                Box {}
            } else {
                // Each card's close icon calls the view model's showDeleteDialog with that card's
                // model.
                Content(cartsState.value.data,
                        imageUrlResolveAction,
                        viewModel::showDeleteDialog
                )
            }
        }
        // The dialog is composed only while the view model exposes a dialog model. When that goes
        // back to null, the dialog leaves composition and its effect dismisses it.
        deleteDialogState.value?.let {
            DeleteCartDialog(it)
        }
    }
}


@Composable
private fun Content(
    list: List<AbandonedCartItemUiModel>?,
    imageUrlResolveAction: (String, Transformation<*>?) -> String,
    showDialog: (AbandonedCartItemUiModel) -> Unit,
) {
    // The page count is read through a lambda, so it follows the current list on each
    // recomposition. A null list gives zero pages.
    val pagerState = rememberPagerState(
        pageCount = {
            list?.size.orZero()
        },
        initialPage = 0
    )
    val pagerHumanInteraction = pagerState.interactionSource.collectIsDraggedAsState()
    // rememberUpdatedState lets the effect below, which runs once per pager state, see the newest
    // list without restarting the collection.
    val currentList = rememberUpdatedState(list)
    LaunchedEffect(pagerState) {
        // snapshotFlow emits the settled page at start and again each time it changes. The
        // callback fires only if the pager reports a drag in progress at that moment, so the first
        // emission at page 0, with no drag, is skipped.
        snapshotFlow { pagerState.settledPage }.collect { page ->
            if (pagerHumanInteraction.value) {
                // getOrNull returns null for a page index the current list no longer has.
                // Otherwise the item at that page receives its own page index through swipedTo.
                currentList.value?.getOrNull(page)?.swipedTo?.invoke(page)
            }
        }
    }
    Column(
        modifier = Mod.slab.fillMaxWidth(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
    ) {
        // The pager shares its state with the indicator below, so the dots follow the pages.
        HorizontalPager(state = pagerState, modifier = Mod.stick.fillMaxWidth()) { position ->
            val model = list?.get(position)
            if (model != null) {
                // Every page is at least cartMinimumHeight tall and centres its card within that
                // space.
                Box(
                    modifier = Mod.stick.defaultMinSize(minHeight = cartMinimumHeight),
                    contentAlignment = Alignment.Center
                ) {
                    Cart(model, position, imageUrlResolveAction, showDialog)
                }
            }
        }
        // The dots appear only for two or more carts. With one cart the pager shows a single page
        // and no indicator.
        if (list?.size.orZero() > 1) {
            HorizontalPagerIndicator(
                pagerState,
                list?.size.orZero(),
                Mod.slab.align(alignment = Alignment.CenterHorizontally)
            )
        }
    }
}

/**
 * Renders one cart card; position is used only to pick the slide-in direction.
 */
@Composable
internal fun Cart(
    model: AbandonedCartItemUiModel,
    position: Int,
    imageUrlResolveAction: (String, Transformation<*>?) -> String,
    showDialog: (AbandonedCartItemUiModel) -> Unit,
) {
    // Each item carries its own isDeleting flow, so a card can animate away while the list still
    // holds it.
    val isDeleting = model.isDeleting.collectAsState()
    // The enter offset is twice the card's full width. For a 300 px card at position 0 or 1 it
    // starts 600 px to the right; at position 2 or higher it starts 600 px to the left. Exit
    // always slides one full width to the left, and both take 350 ms.
    AnimatedVisibility(
        visible = isDeleting.value.not(),
        enter = slideInHorizontally(tween(350)) {
            (if (position > 1) -it else it) * 2
        },
        exit = slideOutHorizontally(targetOffsetX = { -it }, animationSpec = tween(350)),
        label = "abandoned-cart-item"
    ) {
        Box(
            modifier = Mod.brick.fillMaxWidth().roundedBorder(color = Lux.colors.primaryDivider),
            contentAlignment = Alignment.TopStart
        ) {
            Column(
                modifier = Mod.frame,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top
                ) {
                    // The image is cropped into a fixed 72 by 96 dp box with 2 dp rounded corners,
                    // so sources of any aspect ratio fill the same area.
                    Image(
                        painter = createPainterForMedia(model.image, imageUrlResolveAction, ContentScale.Crop),
                        contentDescription = null,
                        modifier = Modifier.size(cartImageWidth, cartImageHeight)
                            .clip(RoundedCornerShape(2.dp)),
                        contentScale = ContentScale.Crop
                    )
                    Column(
                        modifier = Modifier.padding(start = 12.dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        FullWidthRow {
                            BasicText(text = model.title)
                            // Tapping the close icon deletes nothing itself. It hands this model
                            // to showDialog so the removal can be confirmed first.
                            Image(
                                imageVector = Icons.Default.Close,
                                contentDescription = null,
                                modifier = Modifier.clickable { showDialog(model) }
                            )
                        }

                        // The offer type, rating and tags are each optional and leave no gap when
                        // absent.
                        if (model.shouldDisplayOfferType) {
                            OfferTypeLabel(
                                model = rememberOfferTypeLabelUiModel(
                                    contentType = model.offerType,
                                    category = model.offerPropertySubCategory,
                                    isPromoted = model.offerIsPromoted
                                )
                            )
                        }

                        model.offerRatingLabelUiModel?.let {
                            OfferRatingLabel(it)
                        }

                        model.tags?.let {
                            TagsRow(it)
                        }


                        VerticalSpacer(Spacing.normal)

                        // durationAndGuests goes into the price and is also shown in its own row
                        // below the image and details.
                        CompactPrice(
                            priceFormatted = model.price,
                            suffix = model.valueSuffix,
                            durationAndGuests = model.durationAndGuests,
                            discountFormatted = model.discountFormatted,
                            isLuxPlusPrice = model.isLuxPlusPrice
                        )
                    }
                }
                FullWidthRow(modifier = Modifier.padding(top = Spacing.normal)) {
                    BasicText(text = model.durationAndGuests)
                }
                // View offer opens the offer page; Book now resumes the booking from the cart's token.
                FullWidthRow(modifier = Modifier.padding(top = Spacing.normal)) {
                    CartActionButtons(model)
                }
            }
        }
    }
}

@Composable
private fun DeleteCartDialog(
    model: DeleteAbandonedCartDialogUiModel
) {
    val context = LocalContext.current
    // The builder is set up on each recomposition, but a dialog is created only when the effect
    // below starts. That happens on first composition or when the model or context changes.
    val builder = AlertDialog.Builder(context)
    builder.setTitle(model.title)
    builder.setMessage(model.text)
    // Removal uses the negative button and cancel the neutral one; each just runs the matching
    // callback from the model.
    builder.setNegativeButton(model.removeItTitle) { _, _ -> model.removeItAction() }
    builder.setNeutralButton(model.cancelTitle) { _, _ -> model.cancelAction() }
    // Back presses and outside taps cannot close the dialog, so it ends only through one of the
    // two buttons or by leaving composition.
    builder.setCancelable(false)
    // The effect is keyed on model and context. A new model or context dismisses the old dialog
    // and shows a fresh one, and leaving composition dismisses it.
    DisposableEffect(model, context) {
        val dialog = builder.create()
        dialog.show()
        onDispose { dialog.dismiss() }
    }
}

/**
 * This sample cart feeds the previews below; each preview copies it and changes at most one field.
 */
internal val cartWithRating = AbandonedCartItemUiModel(
    title = "Telunas Private Island",
    image = ImageSpec("1"),
    offerRatingLabelUiModel = OfferRatingLabelUiModel(
        offerRatingScoreUiModel = OfferRatingScoreUiModel(4.5F, RatingSize.SMALL),
        label = "Excellent",
        reviewSource = null,
        reviewsCount = null,
        reviewsButton = null,
    ),
    tags = null,
    durationAndGuests = "29 Dec 2023 - 01 Jan 2024,2 guests",
    price = "$1,000",
    offerType = HotelType.FLASH,
    offerPropertySubCategory = null,
    offerIsPromoted = true,
    valueSuffix = "per person",
    discountFormatted = "Save up to %99",
    isLuxPlusPrice = false,
    offerId = "1",
    viewOffer = {},
    bookNow = {},
    swipedTo = {},
)

/**
 * Renders the sample card with its rating label shown.
 */
@Preview
@Composable
private fun PreviewCartContentWithRating() {
    PreviewTheme {
        Cart(
            model = cartWithRating,
            position = 0,
            imageUrlResolveAction = { _, _, -> "" },
            showDialog = {}
        )
    }
}

/**
 * Renders the same card with the rating label removed, to check the layout without it.
 */
@Preview
@Composable
private fun PreviewCartContentWithoutRating() {
    PreviewTheme {
        Cart(
            model = cartWithRating.copy(offerRatingLabelUiModel = null),
            position = 0,
            imageUrlResolveAction = { _, _, -> "" },
            showDialog = {}
        )
    }
}

/**
 * Renders the same card with isLuxPlusPrice set, which is passed on to CompactPrice.
 */
@Preview
@Composable
private fun PreviewCartContentWithLuxPrice() {
    PreviewTheme {
        Cart(
            model = cartWithRating.copy(isLuxPlusPrice = true),
            position = 0,
            imageUrlResolveAction = { _, _, -> "" },
            showDialog = {}
        )
    }
}

/**
 * Fixed width and height of the cropped cart image.
 */
private val cartImageWidth = 72.dp
private val cartImageHeight = 96.dp
/**
 * Minimum height of each pager page, so short cards still take at least 210 dp.
 */
private val cartMinimumHeight = 210.dp
