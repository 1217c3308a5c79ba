/*
 * Draws the offer details screen in Jetpack Compose. RenderOfferDetailsSpec passes the spec,
 * booking token and alert to OfferDetailsViewModel. It then renders RenderContent from the view
 * model's state and shows the view model's alert as a dialog. RenderContent lays out a toolbar
 * with date and occupancy chips and offer banners, a bottom area that holds either a room-options
 * button or an OfferBottomBar, and a LazyColumn of offer content between them; all three share one
 * list state, tab index and coroutine scope. User actions go back to the view model as callbacks.
 * RenderLuxPlusBanner builds the membership banner and its navigation to the join modal.
 */
package com.bravaren.android.jupiter.layout.ui.components.offerdetails

import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.constraintlayout.compose.ConstraintLayout
import com.cloudinary.Transformation
import com.bravaren.android.jupiter.analytics.domain.OfferTriggerHolder
import com.bravaren.android.jupiter.analytics.domain.ReviewsTriggerHolder
import com.bravaren.android.jupiter.layout.R
import com.bravaren.android.jupiter.layout.domain.OfferDetailsSpec
import com.bravaren.android.jupiter.layout.model.OfferDetailsUiModel
import com.bravaren.android.jupiter.layout.viewmodel.OfferDetailsViewModel
import com.bravaren.android.jupiter.offer.feature.promotion.OfferPromotionBannerViewModel
import com.bravaren.android.jupiter.offer.feature.search.ui.RenderBestOfBanner
import com.bravaren.android.jupiter.push.notification.NotificationController
import com.bravaren.core.components.loyalty.LuxPlusBannerUiModel
import com.bravaren.core.components.loyalty.LuxPlusBannerView
import com.bravaren.core.components.loyalty.LuxPlusInfoNavModel
import com.bravaren.core.components.loyalty.toInfoNavModel
import com.bravaren.core.domain.model.User
import com.bravaren.core.domain.model.isLuxPlusMember
import com.bravaren.core.domain.model.offer.MembershipContext
import com.bravaren.core.domain.model.offer.Upsell
import com.bravaren.core.domain.model.offer.isEarlyAccess
import com.bravaren.core.domain.model.offer.isLuxPlusCta
import com.bravaren.core.domain.model.offer.isMemberOnly
import com.bravaren.core.domain.model.offer.isNotAvailable
import com.bravaren.core.domain.model.offer.isUltraLux
import com.bravaren.core.domain.model.orDefault
import com.bravaren.core.domain.model.search.OfferBanner
import com.bravaren.core.domain.provider.SnackbarProvider
import com.bravaren.core.domain.provider.snackbarAnchor
import com.bravaren.core.domain.repository.UserProfileRepository
import com.bravaren.core.ui.BottomSheetContentHolder
import com.bravaren.core.ui.HorizontalSpacer
import com.bravaren.core.ui.UIButton
import com.bravaren.core.ui.VerticalSpacer
import com.bravaren.core.ui.components.Button
import com.bravaren.core.ui.components.ChipLabel
import com.bravaren.core.ui.components.ShowAlertDialog
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.Spacing
import com.bravaren.core.ui.utils.collectWhenStarted
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.androidx.compose.get
import org.koin.androidx.compose.getViewModel
import org.koin.core.parameter.parametersOf

/**
 * Entry point for the screen. The view model, notification controller and navigator default to
 * Koin lookups, so callers normally pass only the spec, the modal flag, the optional booking token
 * and alert, and the two callbacks for images and bottom sheets.
 */
@Composable
fun RenderOfferDetailsSpec(
    screenSpec: OfferDetailsSpec,
    isModal: Boolean,
    instantBookingToken: String?,
    alert: OfferDetailsUiModel.Alert?,
    imageUrlResolver: (String, Transformation<*>?) -> String,
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
    viewModel: OfferDetailsViewModel = getViewModel(),
    notificationController: NotificationController = get(),
    luxNavController: LuxNavController = get(),
) {
    // Keyed on all three inputs, so init runs again whenever any of them changes, but plain
    // recomposition does not call it again.
    LaunchedEffect(screenSpec, instantBookingToken, alert) {
        viewModel.init(screenSpec, instantBookingToken, alert)
    }

    // Until the view model emits a model, uiModel is null and no content is drawn; the alert
    // dialog and the rationale effect below still run.
    val uiModel by viewModel.stateFlow.collectWhenStarted()
    uiModel?.let {
        // The chip texts are read from the view model on each recomposition rather than taken from
        // the model. A null text hides the chip row and changes the bottom area in RenderContent.
        RenderContent(
            model = it,
            isModal = isModal,
            occupancyChipText = viewModel.getOccupancyChipText(),
            datesChipText = viewModel.getDatesChipText(),
            imageUrlResolver = imageUrlResolver,
            bottomSheetProvider = bottomSheetProvider,
            onOccupancyChipClick = viewModel::onOccupancyChipClick,
            onDatesChipClick = viewModel::onDatesChipClick,
            onSelectRoomCtaClick = viewModel::onSelectRoomCtaClick,
            onShareClick = viewModel::onShareClick,
            onSaveClick = viewModel::onSaveClick,
            onMapExtend = viewModel::onMapExtend,
            onBack = viewModel::onExit,
        )
    }

    // Runs once when the screen enters composition. If the screen leaves composition within the
    // 5000 ms delay, the coroutine is cancelled and no rationale navigation happens.
    LaunchedEffect(Unit) {
        delay(5000L)
        if (notificationController.isShouldShowFullscreenRationale()) {
            luxNavController.navigateTo(NavigationDestination.NotificationPermissionRationale)
        }
    }

    // The dialog stays on screen while alertFlow holds a non-null alert. Both dismissing it and
    // pressing its only button call hideAlert.
    val shownAlert by viewModel.alertFlow.collectWhenStarted()
    shownAlert?.let {
        ShowAlertDialog(
            onDismissRequest = { viewModel.hideAlert() },
            title = it.title,
            text = it.text,
            positive = UIButton(
                text = it.button,
                onClick = { viewModel.hideAlert() },
            ),
        )
    }
}

/**
 * Lays out the screen for one ready model. The promotion banner view model's key joins the content
 * id with the search parameters, so a change in either gives a separate instance, built with the
 * content's promotion context.
 */
@Composable
private fun RenderContent(
    model: OfferDetailsUiModel,
    isModal: Boolean,
    occupancyChipText: String?,
    datesChipText: String?,
    imageUrlResolver: (String, Transformation<*>?) -> String,
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
    onOccupancyChipClick: () -> Unit,
    onDatesChipClick: () -> Unit,
    onSelectRoomCtaClick: () -> Unit,
    onShareClick: () -> Unit,
    onSaveClick: () -> Unit,
    onMapExtend: () -> Unit,
    onBack: () -> Unit,
    promotionBannerViewModel: OfferPromotionBannerViewModel = getViewModel(
        key = model.offerDetailsSpec.content.id + model.offerDetailsSpec.searchParameters,
        parameters = { parametersOf(model.offerDetailsSpec.content.promotionContext) },
    ),
    luxNavController: LuxNavController = get(),
    offerTriggerHolder: OfferTriggerHolder = get(),
    reviewsTriggerHolder: ReviewsTriggerHolder = get(),
    userProfileRepository: UserProfileRepository = get(),
) {
    val coroutineScope = rememberCoroutineScope()
    // rememberSaveable keeps the selected tab across configuration changes. It starts at 0, and
    // offerDetailsContent receives the state itself so it can both read and change it.
    val currentTabIndex = rememberSaveable { mutableIntStateOf(0) }
    val lazyColumnState = rememberLazyListState()
    // Starts as null until the repository emits a profile. The State object is passed whole to
    // offerDetailsContent, while the delegated value below is read here for the banners.
    val userProfileState = userProfileRepository.userProfile.collectAsState(null)
    val userProfile by userProfileState
    val promotionBannerUiModel = promotionBannerViewModel.uiModel.collectWhenStarted()

    // The tab-change lambda treats list item 2 as the tabs header. If the number of items ahead of
    // the header changes, this index has to change with it.
    val tabsHeaderListIndex = 2
    // Once the list is scrolled past the tabs header, bring the header back into view on tab change
    val onTabChangedLambda: () -> Unit = {
        if (lazyColumnState.firstVisibleItemIndex >= tabsHeaderListIndex) {
            // For example, with item 5 at the top of the list, a tab change scrolls back to item
            // 2. With item 1 at the top, the header is already on screen, so nothing moves.
            coroutineScope.launch {
                lazyColumnState.scrollToItem(tabsHeaderListIndex)
            }
        }
    }
    // Shared by the toolbar back button and the system back key. It clears the modal flag only in
    // modal mode, then lets the view model run onExit before navigating up.
    val onBackHandler: () -> Unit = {
        if (isModal) offerTriggerHolder.modal = false
        onBack.invoke()
        luxNavController.navigateUp()
    }
    // Intercepts system back so it runs the same three steps as the toolbar button instead of the
    // default pop.
    BackHandler {
        onBackHandler()
    }

    ConstraintLayout(
        modifier = Modifier.fillMaxSize(),
    ) {
        // ContentAreaConstraints places the content between the toolbar and the bottom box, so the
        // list takes whatever height those two leave.
        val (toolbarRef, contentRef, snackbarRef) = createRefs()

        // Toolbar
        Column(
            modifier = Modifier.constrainAs(toolbarRef) {
                this.top.linkTo(parent.top)
            },
        ) {
            // derivedStateOf makes the toolbar recompose only when this Boolean flips, not on
            // every scrolled pixel. For example, item 0 at offset 0 gives false, and offset 1
            // gives true.
            val scrolledDownABit by remember {
                derivedStateOf {
                    lazyColumnState.firstVisibleItemIndex > 0 ||
                            lazyColumnState.firstVisibleItemScrollOffset > 0
                }
            }
            // The title shows once the list has moved at all, or whenever a dates chip text
            // exists.
            OfferDetailsToolbar(
                link = model.offerDetailsSpec.link,
                name = model.offerDetailsSpec.content.name,
                type = model.offerDetailsSpec.content.contentType,
                category = model.offerDetailsSpec.content.propertySubCategory,
                summary = model.offerDetailsSpec.content.ratingSummary,
                showTitle = scrolledDownABit || datesChipText != null,
                onBack = onBackHandler,
                shareClick = onShareClick,
                saveClick = onSaveClick,
                isSupportLinkEnabled = model.isSupportLinkEnabled,
                supportClick = {
                    bottomSheetProvider(SupportBottomSheetContentHolder)
                },
                isModal = isModal,
                savedInTrip = model.savedInTrip,
            )

            // The chip row needs both texts. If either is null, neither chip is drawn.
            if (occupancyChipText != null && datesChipText != null) {
                Row(
                    modifier = Mod.brick,
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                ) {
                    ChipLabel(datesChipText, onClick = onDatesChipClick)
                    HorizontalSpacer(Spacing.normal)
                    ChipLabel(occupancyChipText, onClick = onOccupancyChipClick)
                }
                VerticalSpacer(Spacing.normal)
            }

            RenderOfferBanners(
                model = model,
                user = userProfile,
                luxNavController = luxNavController,
            )
        }

        // Bottom bar, also the snackbar anchor
        Box(
            modifier = Modifier
                .constrainAs(snackbarRef) {
                    this.bottom.linkTo(parent.bottom)
                }
                .snackbarAnchor(get<SnackbarProvider>()),
            contentAlignment = Alignment.TopStart,
        ) {
            // The same both-texts condition chooses the bottom area. With both present it shows
            // the room-options button and recommendations; otherwise it shows OfferBottomBar.
            if (datesChipText != null && occupancyChipText != null) {
                Column(
                    modifier = Modifier,
                    horizontalAlignment = Alignment.Start,
                ) {
                    val context = model.offerDetailsSpec.content.context
                    // The room-options button appears only when the content has a context that is
                    // not marked unavailable.
                    if (context != null && !context.isNotAvailable) {
                        Divider()
                        Button.Primary(
                            size = Button.Size.Large,
                            text = stringResource(id = R.string.btn_view_room_options),
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(
                                    horizontal = Spacing.double,
                                    vertical = Spacing.normal,
                                ),
                            colorScheme = Button.buttonColorScheme(
                                isUltraLux = model.offerDetailsSpec.content.propertySubCategory?.isUltraLux == true,
                                isLuxPlus = model.offerDetailsSpec.content.membershipContext.isLuxPlusCta,
                            ),
                            onClick = onSelectRoomCtaClick,
                        )
                    }

                    // Recommendations, with their divider, appear only when the model carries
                    // them.
                    model.recommendedLereUiModel?.run {
                        Divider()
                        LereRecommendations(this, imageUrlResolver)
                    }
                }
            } else {
                // A null roomTypeId with isRoomLevel false asks for the offer-level bar, not one
                // for a single room.
                OfferBottomBar(
                    searchParameters = model.offerDetailsSpec.searchParameters,
                    offerId = model.offerDetailsSpec.contentId.id,
                    roomTypeId = null,
                    isRoomLevel = false,
                    isSupportLinkEnabled = model.isSupportLinkEnabled,
                    propertySubCategory = model.offerDetailsSpec.content.propertySubCategory,
                    membershipContext = model.offerDetailsSpec.content.membershipContext,
                    modifier = Modifier.fillMaxWidth(),
                    lereRecommendations = model.recommendedLereUiModel,
                )
            }
        }

        // Content
        LazyColumn(
            modifier = Modifier.fillMaxWidth()
                .constrainAs(contentRef, ContentAreaConstraints(toolbarRef, snackbarRef)),
            state = lazyColumnState,
        ) {
            // The list content gets the same scope, tab state and tab-change lambda, so a tab
            // switch inside the list can scroll the header back into view.
            offerDetailsContent(
                model = model,
                promotionBannerUiModel = promotionBannerUiModel,
                onDatesChipClick = onDatesChipClick,
                luxNavController = luxNavController,
                userProfile = userProfileState,
                reviewsTriggerHolder = reviewsTriggerHolder,
                currentTabIndex = currentTabIndex,
                coroutineScope = coroutineScope,
                onTabChanged = onTabChangedLambda,
                imageUrlResolver = imageUrlResolver,
                bottomSheetProvider = bottomSheetProvider,
                onMapExtend = onMapExtend,
            )
        }
    }
}

/**
 * Renders the content's banners in list order. A null list draws nothing.
 */
@Composable
private fun RenderOfferBanners(
    model: OfferDetailsUiModel,
    user: User?,
    luxNavController: LuxNavController,
) {
    // Only BestOf and LuxPlus banners draw anything; Unknown and any other type are skipped.
    model.offerDetailsSpec.content.banners?.forEach { offerBanner ->
        when (offerBanner) {
            is OfferBanner.BestOf -> RenderBestOfBanner(offerBanner)
            is OfferBanner.LuxPlus -> RenderLuxPlusBanner(model, user, luxNavController)
            is OfferBanner.Unknown -> Unit
            else -> {}
        }
    }
}

/**
 * Shows the membership banner only when the content is early access or member only. The learn-more
 * action is offered only to users who are not members.
 */
@Composable
internal fun RenderLuxPlusBanner(
    model: OfferDetailsUiModel,
    user: User?,
    luxNavController: LuxNavController,
) {
    val content = model.offerDetailsSpec.content
    val isMember = user.isLuxPlusMember()
    // Remembered per membership state and content id. A member gets null, so the banner has no
    // learn-more action.
    val onClick: (() -> Unit)? = remember(isMember, content.id) {
        if (!user.isLuxPlusMember()) {
            {
                // Takes the first early-access upsell. If there is none, the join modal opens
                // without a source model.
                val earlyAccessUpsell = content.membershipContext?.upsells
                    ?.firstOrNull { it.type == Upsell.Type.LuxPlusEarlyAccess }
                val sourcePopup = if (earlyAccessUpsell != null) {
                    earlyAccessUpsell.toInfoNavModel(
                        trigger = "offer_banner_early_access",
                        offerId = content.id,
                        offerType = content.contentType,
                        checkIn = model.offerDetailsSpec.searchParameters?.checkIn,
                        checkOut = model.offerDetailsSpec.searchParameters?.checkOut,
                        occupancy = model.offerDetailsSpec.searchParameters?.occupancy.orDefault(),
                        showViewOffer = false,
                    )
                } else {
                    null
                }
                val navDestination = NavigationDestination.JoinLuxPlusModal
                // The destination's bundle is kept between calls. Removing the key first stops a
                // model from an earlier click from reaching a click that has no upsell.
                navDestination.bundle.remove("nav_model")
                if (sourcePopup != null) {
                    // The upsell model is written as JSON through the navigator's Moshi adapter,
                    // then percent-encoded with Uri.encode before it is stored in the bundle.
                    navDestination.bundle.putString(
                        "nav_model",
                        Uri.encode(
                            luxNavController.moshi.adapter(LuxPlusInfoNavModel::class.java).toJson(sourcePopup),
                        ),
                    )
                }
                luxNavController.navigate(navDestination)
            }
        } else {
            null
        }
    }
    // Early access is checked first, so content that is both early access and member only gets the
    // early-access text. When neither applies, descRes is null and no banner is drawn.
    val descRes = when {
        content.membershipContext.isEarlyAccess -> {
            R.string.lux_plus_modal_banner_description_early_access
        }
        content.membershipContext.isMemberOnly -> {
            R.string.lux_plus_modal_banner_description_member_only
        }
        else -> null
    }
    descRes?.let { res ->
        LuxPlusBannerView(
            bannerUiModel = LuxPlusBannerUiModel(
                description = stringResource(res),
                onLearnMoreClick = onClick,
                onCloseClick = null,
            ),
        )
    }
}

/**
 * Returns true under the same two conditions RenderLuxPlusBanner uses to pick a description, so it
 * is true exactly when that function would draw a banner.
 */
internal fun MembershipContext.shouldShowBanner(): Boolean {
    return isEarlyAccess || isMemberOnly
}

/**
 * The support sheet opened from the toolbar's support button: the offer page's booking support
 * view.
 */
internal val SupportBottomSheetContentHolder =
    BottomSheetContentHolder(content = ComposableSingletonsOfferDetailsScreen.lambda1)
