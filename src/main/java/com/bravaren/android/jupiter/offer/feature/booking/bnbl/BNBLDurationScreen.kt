/*
 * Renders the screen where a buy-now-book-later stay is configured: it picks loading, error or
 * content from the view model's UI state and, on success, lays out a header, a body that fills the
 * remaining height, and a footer with price and a book button. All state lives in
 * BNBLDurationViewModel. The inner composables hold no state and get plain values plus callbacks
 * that route user actions (rooms, nights, package, booking) back to it. The footer chooses a price
 * summary from the selected duration or the default one, and scales it by the room count.
 */
package com.bravaren.android.jupiter.offer.feature.booking.bnbl

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.bravaren.android.jupiter.base.ui.booking.BookTravelBy
import com.bravaren.android.jupiter.offer.R
import com.bravaren.android.jupiter.offer.feature.booking.common.BNBLDurationUiModel
import com.bravaren.android.jupiter.offer.feature.deposit.OfferDepositLabel
import com.bravaren.android.jupiter.offer.feature.deposit.OfferDepositLabelUiModel
import com.bravaren.android.jupiter.offer.resources.OfferResources
import com.bravaren.core.components.price.PriceBlock
import com.bravaren.core.components.price.PriceBlockMapper
import com.bravaren.core.components.price.rememberPriceBlockUiModel
import com.bravaren.core.domain.model.ImageSpec
import com.bravaren.core.domain.model.ResourceStatus
import com.bravaren.core.domain.model.isLuxPlusMember
import com.bravaren.core.domain.model.offer.AvailabilityContext
import com.bravaren.core.domain.model.offer.BNBLAvailability
import com.bravaren.core.domain.model.offer.BNBLDuration
import com.bravaren.core.domain.model.offer.OfferIdType
import com.bravaren.core.domain.model.offer.RoomType
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.domain.repository.UserProfileRepository
import com.bravaren.core.domain.utils.asAnnotated
import com.bravaren.core.ui.BottomSheetContentHolder
import com.bravaren.core.ui.HorizontalSpacer
import com.bravaren.core.ui.ShowError
import com.bravaren.core.ui.ShowLoading
import com.bravaren.core.ui.VerticalSpacer
import com.bravaren.core.ui.rememberCloudinaryIdImagePainter
import com.bravaren.core.ui.components.Button
import com.bravaren.core.ui.components.ErrorText
import com.bravaren.core.ui.components.FullWidthRow
import com.bravaren.core.ui.components.LuxToolbar
import com.bravaren.core.ui.components.RichMarkdownText
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.occupancy.NumberPicker
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Margins
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.Spacing
import com.bravaren.core.ui.theme.withoutFontPadding
import com.bravaren.core.ui.utils.CloudinaryUrlResolver
import com.bravaren.core.ui.utils.collectWhenStarted
import org.koin.androidx.compose.get
import org.koin.androidx.compose.koinViewModel
import org.koin.core.context.GlobalContext
import org.koin.core.parameter.parametersOf

/**
 * Lower bound for the rooms picker; Body uses it only to disable the minus button, and any
 * clamping of the count itself is left to the view model.
 */
private const val MIN_ROOMS = 1
/**
 * Upper bound for the rooms picker; Body uses it only to disable the plus button once the count
 * reaches it.
 */
private const val MAX_ROOMS = 10

/**
 * Collects the view model's UI state, room count and error flag, and switches on the state's
 * status. Only SUCCESS with non-null data draws the page, and every page value and callback comes
 * from the view model. The view model is created through Koin with the root scope as its
 * dependency scope.
 */
@Composable
fun BNBLDurationScreen(
    param: NavigationDestination.BuyNowBookLater.Param,
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
    viewModel: BNBLDurationViewModel = koinViewModel(
        scope = GlobalContext.get().scopeRegistry.rootScope,
    ) {
        // The navigation param is handed to the view model's definition as its injection
        // parameter.
        parametersOf(param)
    },
    offerResources: OfferResources = get(),
) {
    // Status, data and errorData of this one state value decide which of the three branches
    // renders.
    val observeAsState = viewModel.uiState.collectWhenStarted()
    val roomsNumber = viewModel.roomsNumber
    // Starting at false gives the value at the `!!` below something to read before the LiveData
    // first emits.
    val showError = viewModel.showError.observeAsState(false)

    when (observeAsState.value.status) {
        ResourceStatus.LOADING -> ShowLoading()
        ResourceStatus.ERROR -> ShowError(observeAsState.value.errorData as String?)
        ResourceStatus.SUCCESS -> {
            // A SUCCESS state without data ends the composable and draws nothing for this frame.
            val uiModel = observeAsState.value.data ?: return
            BuyNowBookLaterPage(
                offer = viewModel.offer,
                uiModel = uiModel,
                roomsNumber = roomsNumber.intValue,
                minusAction = viewModel::onMinusRoom,
                plusAction = viewModel::onPlusRoom,
                onSelectNightsClicked = viewModel::onSelectNightsClicked,
                onSelectPackageClicked = viewModel::onSelectPackageClicked,
                selectedDuration = viewModel.selectedDuration.value,
                offerResources = offerResources,
                onBookNowClicked = viewModel::onBookNowClicked,
                showError = showError.value!!,
                isSupportLinkEnabled = viewModel.isSupportLinkEnabled,
                bottomSheetProvider = bottomSheetProvider
            )
        }
        else -> {}
    }
}

/**
 * Stacks header, body and footer in a column. The support action opens a bottom sheet whose
 * content lambda is empty. Before passing the selected night count to the footer, it turns that
 * count back into its BNBLDuration.
 */
@Composable
fun BuyNowBookLaterPage(
    offer: OfferIdType,
    uiModel: BNBLDurationUiModel,
    roomsNumber: Int,
    minusAction: () -> Unit,
    plusAction: () -> Unit,
    onSelectNightsClicked: () -> Unit,
    onSelectPackageClicked: () -> Unit,
    selectedDuration: Int?,
    offerResources: OfferResources,
    onBookNowClicked: () -> Unit,
    showError: Boolean,
    isSupportLinkEnabled: Boolean,
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
) {
    Column {
        Header(
            title = uiModel.title,
            availability = uiModel.bnblAvailability,
            isSupportLinkEnabled = isSupportLinkEnabled,
            onSupport = {
                bottomSheetProvider(
                    BottomSheetContentHolder(
                        content = {}
                    )
                )
            },
        )
        // Weight 1 gives the body all height the header and footer leave, which keeps the footer
        // at the bottom of the page.
        Column(modifier = Mod.brick.weight(1f)) {
            Body(
                description = uiModel.description,
                travelBy = uiModel.travelBy,
                availability = uiModel.bnblAvailability,
                roomsNumber = roomsNumber,
                minusAction = minusAction,
                plusAction = plusAction,
                onSelectNightsClicked = onSelectNightsClicked,
                onSelectPackageClicked = onSelectPackageClicked,
                selectedDuration = selectedDuration,
                offerResources = offerResources,
                showError = showError,
                bottomSheetProvider = bottomSheetProvider,
                depositLabelUiModel = uiModel.depositLabelUiModel
            )
        }
        // Finds the availability duration whose night count equals the selection, e.g. 3 among
        // durations 2, 3 and 5 yields the 3-night entry. Without a match the footer gets null and
        // shows the default price summary.
        val duration = selectedDuration?.toInt().let { selectedDuration ->
            uiModel.bnblAvailability.durations.firstOrNull { it.duration == selectedDuration }
        }
        Footer(
            offer = offer,
            availability = uiModel.bnblAvailability,
            selectedDuration = duration,
            offerResources = offerResources,
            onBookNowClicked = onBookNowClicked,
            roomsNumber = roomsNumber,
            isUltraLux = uiModel.isUltraLux,
            isLuxPlusCta = uiModel.isLuxPlusCta,
            bottomSheetProvider = bottomSheetProvider,
        )
    }
}

/**
 * Toolbar with a back button that calls navigateBack. Its middle shows property name and location,
 * each on one ellipsized line and left out when null. The page title sits below the toolbar.
 */
@Composable
private fun Header(
    title: String,
    availability: BNBLAvailability,
    isSupportLinkEnabled: Boolean,
    onSupport: () -> Unit,
    luxNavController: LuxNavController = get(),
) {
    LuxToolbar(
        startComposable = {
            Button.IconButton(
                icon = R.drawable.ic_back,
                onClick = { luxNavController.navigateBack() }
            )
        },
        contentComposable = {
            Column {
                // A null property name leaves out the whole line, not an empty row.
                availability.roomType.propertyName?.let {
                    Text(
                        text = it,
                        style = LuxStyle.controlMedium.withoutFontPadding(),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )
                }
                availability.roomType.propertyLocation?.let {
                    Text(
                        text = it,
                        style = LuxStyle.body2Lite,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )
                }
            }
        },
        endComposable = {
            if (isSupportLinkEnabled) {
                // The WhatsApp icon appears only when the view model enables the support link. Its
                // click calls the onSupport lambda passed from BuyNowBookLaterPage.
                Button.IconButton(
                    icon = R.drawable.ic_whats_app,
                    onClick = onSupport,
                )
            }
        },
    )
    Text(
        text = title,
        modifier = Mod.frame,
        style = LuxStyle.pageHeading,
    )
}

/**
 * Emits the body sections in order into the caller's column: description, travel-by text, room
 * info, optional deposit label, length of stay, rooms picker and package. Nights and package
 * clicks only call back to the view model. The error text depends only on the showError flag.
 */
@Composable
private fun Body(
    description: String,
    travelBy: AnnotatedString?,
    availability: BNBLAvailability,
    roomsNumber: Int,
    minusAction: () -> Unit,
    plusAction: () -> Unit,
    onSelectNightsClicked: () -> Unit,
    onSelectPackageClicked: () -> Unit,
    selectedDuration: Int?,
    offerResources: OfferResources,
    showError: Boolean,
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
    depositLabelUiModel: OfferDepositLabelUiModel?,
) {
    RichMarkdownText(markdown = description)
    VerticalSpacer(Spacing.normal)
    BookTravelBy(
        description = travelBy,
        style = LuxStyle.body2,
    )
    // Two double spacings are summed to make a wider gap before the room info.
    VerticalSpacer(Spacing.double + Spacing.double)
    RoomInfo(
        roomType = availability.roomType,
        packageName = availability.packageOption.name,
    )
    // Without a deposit model the label and its Box are skipped, so no space is left for them.
    if (depositLabelUiModel != null) {
        Box(modifier = Mod.stick) {
            OfferDepositLabel(
                uiModel = depositLabelUiModel,
                bottomSheetProvider = bottomSheetProvider,
            )
        }
    }

    VerticalSpacer(Spacing.double)

    FullWidthRow {
        Text(
            text = stringResource(id = R.string.length_of_stay),
            style = LuxStyle.bodyMedium,
        )
        // With no nights selected the link shows the select-nights prompt; otherwise it shows
        // offerResources.nightPlural of the count.
        val string = buildAnnotatedString {
            if (selectedDuration == null) {
                append(stringResource(id = R.string.select_nights))
            } else {
                append(offerResources.nightPlural(selectedDuration))
            }
        }
        // The click offset is ignored, so a tap anywhere on the text triggers the nights callback.
        ClickableText(
            text = string,
            style = LuxStyle.bodyLink,
            onClick = {
                onSelectNightsClicked()
            }
        )
    }
    // Shown only while the view model's showError LiveData is true. It sits directly under the
    // length-of-stay row it refers to.
    if (showError) {
        VerticalSpacer(Margins.smallest)
        ErrorText(stringResource(id = R.string.bnbl_stay_length_error))
    }

    VerticalSpacer(Spacing.triple)
    Divider()
    VerticalSpacer(Spacing.triple)

    FullWidthRow {
        Text(
            text = stringResource(id = R.string.rooms),
            style = LuxStyle.bodyMedium,
        )
        // Buttons are enabled by the bounds, e.g. at 1 room minus is disabled and at 10 plus is
        // disabled.
        NumberPicker(
            number = roomsNumber,
            isMinusEnabled = roomsNumber > MIN_ROOMS,
            isPlusEnabled = roomsNumber < MAX_ROOMS,
            minusAction = minusAction,
            plusAction = plusAction
        )
    }

    Divider(
        modifier = Modifier.padding(vertical = Spacing.triple)
    )

    FullWidthRow {
        Text(
            text = stringResource(id = R.string.package_section),
            modifier = Modifier.padding(end = Spacing.normal),
            style = LuxStyle.bodyMedium,
        )
        // The current package name doubles as the link that opens package selection.
        val selectPackage = availability.packageOption.name.asAnnotated()
        ClickableText(
            text = selectPackage,
            style = LuxStyle.bodyLink.copy(textAlign = TextAlign.End),
            onClick = { onSelectPackageClicked() },
        )
    }
}

/**
 * Shows the price block and the book button in one row. Nothing is drawn until the region metadata
 * is available, since the currency comes from it. The user profile only supplies the member flag
 * for pricing.
 */
@Composable
private fun Footer(
    offer: OfferIdType,
    availability: BNBLAvailability,
    selectedDuration: BNBLDuration?,
    offerResources: OfferResources,
    onBookNowClicked: () -> Unit,
    roomsNumber: Int,
    isUltraLux: Boolean,
    isLuxPlusCta: Boolean,
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
    metadataRepository: MetadataRepository = get(),
    userProfileRepository: UserProfileRepository = get(),
) {
    val metadataState = metadataRepository.metadata.collectAsState()
    val userProfileState = userProfileRepository.userProfile.collectWhenStarted()
    // With null metadata the footer returns early, so neither the price nor the book button
    // appears.
    val metadata = metadataState.value ?: return

    // A chosen duration's priceSummary takes priority, e.g. with the 3-night entry selected its
    // summary is used; with no match the availability's defaultPriceSummary is used.
    val priceSummary = selectedDuration?.priceSummary ?: availability.defaultPriceSummary

    // The room count is passed as a double multiplier, e.g. 2 rooms gives 2.0. The currency comes
    // from the current region, and the member flag from the collected user profile.
    val priceBlockUiModel = rememberPriceBlockUiModel(
        data = PriceBlockMapper.Data(
            offerId = offer.id,
            offerType = offer.type,
            type = PriceBlockMapper.Data.Type.Single,
            price = priceSummary,
            packageWithPrice = null,
            currency = metadata.currentRegion.currency,
            availabilityContext = AvailabilityContext.AVAILABLE,
            isLuxPlusMember = userProfileState.value.isLuxPlusMember(),
            showTaxesAndFeesLabel = true,
            multiplier = roomsNumber.toDouble(),
            isFromOfferPage = false,
            membershipContext = null
        )
    )

    Divider()
    FullWidthRow(
        modifier = Mod.block
    ) {
        // Weight 1 lets the price block take the width the button leaves, so the button keeps its
        // natural size.
        Box(modifier = Modifier.weight(1f)) {
            PriceBlock(
                model = priceBlockUiModel,
                bottomSheetProvider = bottomSheetProvider
            )
        }
        Button.Primary(
            size = Button.Size.Large,
            text = offerResources.buttonBookNow,
            colorScheme = Button.buttonColorScheme(isUltraLux = isUltraLux, isLuxPlus = isLuxPlusCta),
            onClick = onBookNowClicked,
        )
    }
}

/**
 * Draws the room image as a 72dp square, cropped to fill. The painter receives the image id and
 * lets CloudinaryUrlResolver build the URL from that id and a transformation. When the image is
 * null an empty id is passed.
 */
@Composable
private fun RoomImage(image: ImageSpec?) {
    val resolver = get<CloudinaryUrlResolver>()
    Image(
        painter = rememberCloudinaryIdImagePainter(
            cloudinaryId = image?.id ?: "",
        ) { value, transformation ->
            resolver.resolveImageUrl(value, transformation)
        },
        contentDescription = null,
        modifier = Modifier.size(72.dp),
        contentScale = ContentScale.Crop,
    )
}

/**
 * Puts the room image to the left of a column holding the room name, limited to one line, and the
 * package name, limited to two lines. Both lines are ellipsized when too long.
 */
@Composable
private fun RoomInfo(roomType: RoomType, packageName: String) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        RoomImage(image = roomType.image)
        HorizontalSpacer(width = Margins.small)
        Column(verticalArrangement = Arrangement.SpaceEvenly) {
            Text(
                text = roomType.name,
                style = LuxStyle.bodyMedium,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            Text(
                text = packageName,
                style = LuxStyle.body2,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2
            )
        }
    }
}
