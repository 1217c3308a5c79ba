/*
 * Renders a map search screen: a toolbar with a list button, an optional scrolling strip of search
 * chips, a Google map of offer markers, two status banners, and a bottom pager of offer cards
 * shown while an offer is selected. MapSearchScreen waits for the view model to emit a model, and
 * MapSearchView passes that one MapSearchUiModel down to every composable, each collecting only
 * the flows it draws. Gesture camera moves and resting zoom go up through onMove and onZoom, while
 * marker taps and pager swipes go up through the marker lists' onSelect. The model's selected flow
 * comes back down to recenter the camera, scroll the pager and, after a debounce, report the offer
 * as viewed.
 */
package com.bravaren.feature.map.search

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMapOptions
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.compose.CameraMoveStartedReason
import com.google.maps.android.compose.CameraPositionState
import com.google.maps.android.compose.GoogleMap
import com.google.maps.android.compose.MapProperties
import com.google.maps.android.compose.MapUiSettings
import com.google.maps.android.compose.Marker
import com.google.maps.android.compose.MarkerState
import com.bravaren.core.components.loyalty.LuxPlusUpsellTag
import com.bravaren.core.components.price.PriceBlock
import com.bravaren.core.domain.model.offer.HotelType
import kotlinx.coroutines.flow.MutableStateFlow
import com.bravaren.core.ui.UIButton
import com.bravaren.core.ui.model.OfferTagUiModel
import com.bravaren.core.ui.model.OfferTagRowUiModel
import com.bravaren.core.domain.model.offer.PropertySubCategory
import com.bravaren.core.ui.HorizontalSpacer
import com.bravaren.core.ui.VerticalSpacer
import com.bravaren.core.ui.components.Button
import com.bravaren.core.ui.components.ChipLabel
import com.bravaren.core.ui.components.LuxToolbar
import com.bravaren.core.ui.components.createPainterForMedia
import com.bravaren.core.ui.mappers.rememberOfferTypeLabelUiModel
import com.bravaren.core.ui.navigation.FadeTransition
import com.bravaren.core.ui.navigation.Spec
import com.bravaren.core.ui.offer.NumberedPagerIndicator
import com.bravaren.core.ui.offer.OfferTypeLabel
import com.bravaren.core.ui.offer.TagsRow
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.LuxTheme
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.PreviewTheme
import com.bravaren.core.ui.theme.Spacing
import com.bravaren.core.ui.utils.CloudinaryUrlResolver
import com.bravaren.core.ui.utils.collectWhenStarted
import com.bravaren.feature.map.R
import com.bravaren.feature.map.utils.bitmapDescriptorFromVector
import com.bravaren.feature.map.utils.isFocused
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import org.koin.androidx.compose.get
import timber.log.Timber

@Composable
fun MapSearchScreen(viewModel: MapSearchViewModel) {
    // The collected model is nullable, so nothing is drawn until the state flow holds a non-null
    // model.
    val model by viewModel.stateFlow.collectWhenStarted()
    model?.let { MapSearchView(it) }
}

@Composable
fun MapSearchView(model: MapSearchUiModel) {
    val title by model.title.collectWhenStarted()
    val chips by model.chips.collectWhenStarted()
    // System back goes to the same onBack handler as the toolbar's navigation, so both exits take
    // one path.
    BackHandler(onBack = model.onBack)
    Column(Modifier.fillMaxSize()) {
        LuxToolbar(title, model.onBack) {
            Button.IconTextButton(
                model.listButton.text,
                R.drawable.ic_list_ul,
                Mod.paver,
                onClick = { model.listButton.onClick() }
            )
        }
        // With no chips the header row is left out entirely, and the map body takes its height.
        if (chips.isNotEmpty()) {
            MapSearchHeader(chips)
        }
        MapSearchBody(model)
    }
}

@Composable
private fun MapSearchHeader(chips: List<SearchChipUiModel>) {
    // The row scrolls horizontally, so any number of chips stays on one line; each chip adds its
    // own trailing padding, including the last one.
    Row(
        Mod.bucket.horizontalScroll(rememberScrollState()),
        Arrangement.Start,
        Alignment.Top
    ) {
        chips.forEach { chip ->
            ChipLabel(
                text = chip.title,
                enabled = chip.enabled,
                iconRes = chip.iconRes,
                additionalInfo = chip.additionalInfo,
                onClick = chip.onClick,
                modifier = Modifier.padding(end = Spacing.normal)
            )
        }
    }
}

@Composable
private fun MapSearchBody(model: MapSearchUiModel) {
    val bounds by model.bounds.collectWhenStarted()
    val loading by model.loading.collectWhenStarted()
    val noOffers by model.noOffers.collectWhenStarted()
    val selected by model.selected.collectWhenStarted()
    // The saver keeps the camera across recreation, and this initializer runs only on first
    // creation. It frames whatever bounds the flow holds at that moment, with zero padding, and
    // leaves the default position when bounds is null.
    val camera = rememberSaveable(saver = CameraPositionState.Saver) {
        CameraPositionState().apply {
            bounds?.let {
                move(CameraUpdateFactory.newLatLngBounds(it, 0))
            }
        }
    }
    // The effect restarts on each new bounds value. Because of that restart, a bounds change
    // during the 1200 ms delay cancels the pending zoom before it starts.
    LaunchedEffect(bounds) {
        val boundsStart = bounds ?: return@LaunchedEffect
        // selected is read once when the effect starts and is not a key. A selection change alone
        // never re-runs this, and new bounds leave the camera alone while an offer is selected.
        if (selected != null) return@LaunchedEffect
        camera.move(CameraUpdateFactory.newLatLngBounds(boundsStart, 0))
        // Only bounds that pass isFocused get the extra step: a pause, then a 1200 ms animated
        // zoom to level 12 on top of the framed bounds.
        if (!boundsStart.isFocused()) return@LaunchedEffect
        delay(1200)
        camera.animate(CameraUpdateFactory.zoomTo(12f), 1200)
    }
    // The key flips when movement starts and again when it stops, so this runs twice per move.
    // cameraMoveStartedReason keeps the reason of the last start, so both the start and the stop
    // of a gesture are reported. Moves made by the effects in this composable are not reported.
    // The bounds passed may be null while the map has no projection yet.
    LaunchedEffect(camera.isMoving) {
        if (camera.cameraMoveStartedReason == CameraMoveStartedReason.GESTURE) {
            val bounds = camera.projection?.visibleRegion?.latLngBounds
            model.onMove(camera.isMoving, bounds)
        }
    }
    // This fires whenever the camera comes to rest or the zoom changes while at rest, whatever
    // started the move. Programmatic zooms, such as the 12f zoom above, reach onZoom too.
    LaunchedEffect(camera.position.zoom, camera.isMoving) {
        if (!camera.isMoving) {
            model.onZoom(camera)
        }
    }
    // The effect runs on each selection change. It returns early when nothing is selected or the
    // map has no projection yet. A newer selection restarts it, which cancels the coroutine that
    // is waiting on a running animation.
    LaunchedEffect(selected) {
        val position = selected?.position
        val bounds = camera.projection?.visibleRegion?.latLngBounds
        if (position == null || bounds == null) return@LaunchedEffect
        // Shift the camera by a quarter of the visible height so the marker stays above the carousel
        val limitPoint = position.latitude + (bounds.southwest.latitude - bounds.northeast.latitude) / 4
        if (!bounds.contains(position) || position.latitude > limitPoint)
            // The new center keeps the marker's longitude. Only the latitude is shifted, so the
            // marker stays horizontally centered.
            camera.animate(CameraUpdateFactory.newLatLng(LatLng(limitPoint, position.longitude)), 1200)
    }
    Box(Modifier.fillMaxSize(), Alignment.TopStart) {
        // Rotation and tilt gestures are off, so the camera bearing and tilt do not change by
        // gesture. Zoom is held between 1 and 18, and the content padding insets the map's own UI
        // and camera framing by Spacing.normal.
        GoogleMap(
            cameraPositionState = camera,
            googleMapOptionsFactory = { GoogleMapOptions() },
            properties = MapProperties(maxZoomPreference = 18f, minZoomPreference = 1f),
            uiSettings = MapUiSettings(
                compassEnabled = false,
                mapToolbarEnabled = false,
                rotationGesturesEnabled = false,
                tiltGesturesEnabled = false,
                zoomControlsEnabled = false
            ),
            contentPadding = PaddingValues(Spacing.normal),
            onMapClick = { model.onMapClick() },
            content = { MapContent(model) }
        )
        // Both banners are drawn at the top start of the Box, in the same place. Each one is
        // hidden while its text is null.
        LoadingBanner(loading)
        NoOffersBanner(noOffers)
        // The carousel slides in from, and out to, a distance equal to its own height.
        // AnimatedVisibility drops it from composition once the exit finishes, so its pager state
        // and its remembered analytics job start fresh on each appearance.
        AnimatedVisibility(
            visible = selected != null,
            modifier = Mod.slab.align(Alignment.BottomCenter),
            enter = slideInVertically(Spec.slide, initialOffsetY = { it }),
            exit = slideOutVertically(Spec.slide, targetOffsetY = { it })
        ) {
            MapOfferCarousel(model)
        }
    }
}

@Composable
private fun LoadingBanner(loading: String?) {
    // orEmpty keeps the Text valid during the fade-out, after loading has already gone back to
    // null.
    AnimatedVisibility(
        visible = loading != null,
        enter = FadeTransition.enter,
        exit = FadeTransition.exit
    ) {
        LuxTheme(true) {
            Text(
                text = loading.orEmpty(),
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Lux.colors.backgrounds.banner)
                    .padding(horizontal = Spacing.double, vertical = Spacing.normal),
                style = LuxStyle.subscript
            )
        }
    }
}

@Composable
private fun NoOffersBanner(noOffers: String?) {
    // This works like LoadingBanner but is not wrapped in LuxTheme(true), so it is drawn under the
    // surrounding theme.
    AnimatedVisibility(
        visible = noOffers != null,
        enter = FadeTransition.enter,
        exit = FadeTransition.exit
    ) {
        Text(
            text = noOffers.orEmpty(),
            modifier = Modifier
                .fillMaxWidth()
                .background(Lux.colors.backgrounds.banner)
                .padding(horizontal = Spacing.double, vertical = Spacing.normal),
            style = LuxStyle.subscript
        )
    }
}

@Composable
private fun MapOfferCarousel(model: MapSearchUiModel) {
    val carousel by model.carousel.collectWhenStarted()
    // The page count lambda reads the delegated state each time, so the pager follows the latest
    // carousel list size.
    val pagerState = rememberPagerState(pageCount = { carousel.size })
    val selected by model.selected.collectWhenStarted()
    val scope = rememberCoroutineScope()
    val analyticsJob = remember { mutableStateOf<Job?>(null) }
    // Keyed on the pager state, this collector starts once per composition. Reading the delegated
    // carousel inside the lambda gets the current list, not a copy. snapshotFlow also emits the
    // page the pager starts on. getOrNull skips pages past the end, for example when the list is
    // empty.
    LaunchedEffect(pagerState) {
        snapshotFlow { pagerState.currentPage }.collectLatest { page ->
            carousel.getOrNull(page)?.let { carousel.onSelect(it) }
        }
    }
    // On each new selection the pager jumps to the selected card without animation, using the
    // flow's current value rather than the collected state. Then any pending view report is
    // cancelled and a new one is launched. The report still goes ahead with index -1 when the
    // selection is not in the carousel.
    LaunchedEffect(selected) {
        val page = selected ?: return@LaunchedEffect
        val index = model.carousel.value.indexOf(page)
        if (index >= 0) {
            pagerState.scrollToPage(index)
        } else {
            Timber.tag("SearchResult").w("Can't find the selected pin in the carousel. Carousel items count ${model.carousel.value.size}")
        }
        analyticsJob.value?.cancel()
        // The job runs in the composable's scope, not the effect's, so it survives this effect
        // restarting. It is cancelled only here, or when the carousel leaves composition.
        analyticsJob.value = scope.launch {
            trackOfferSelected(model, page, index)
        }
    }
    // When the list is replaced while an offer is selected, the pager is moved back to that
    // offer's new position, found by equality. The else branch always logs -1.
    LaunchedEffect(carousel) {
        val page = selected ?: return@LaunchedEffect
        val index = carousel.indexOf(page)
        if (index >= 0) {
            Timber.tag("SearchResult").d("Scrolling to index when offers is updated $index")
            pagerState.scrollToPage(index)
        } else {
            Timber.tag("SearchResult").w("Can't scroll to index when offers is updated $index")
        }
    }
    BoxWithConstraints {
        val contentPadding: PaddingValues
        val pageSpacing: Dp
        val pageModifier: Modifier
        val height: Dp
        // Example: with a maxWidth of 800dp, which is at least TABLET_WIDTH, cardWidth is min(400,
        // 560) = 400dp and sidePadding is 400 - 200 - Spacing.double. At 1400dp, cardWidth is
        // capped at 560dp. Narrower screens use full-width pages with Spacing.triple side padding,
        // so neighbouring pages show inside that padding.
        if (maxWidth < TABLET_WIDTH) {
            height = DEFAULT_IMAGE_HEIGHT
            pageSpacing = Spacing.normal
            pageModifier = Modifier
            contentPadding = PaddingValues(horizontal = Spacing.triple, vertical = 0.dp)
        } else {
            height = TABLET_IMAGE_HEIGHT
            pageSpacing = 0.dp
            // remember has no keys, so cardWidth and sidePadding keep their first values while
            // this branch stays composed, even if maxWidth later changes.
            val cardWidth = remember { (maxWidth / 2).coerceAtMost(MAX_MAP_OFFER_WIDTH) }
            pageModifier = Modifier.width(cardWidth)
            val sidePadding = remember { maxWidth / 2 - cardWidth / 2 - Spacing.double }
            contentPadding = PaddingValues(horizontal = sidePadding, vertical = Spacing.double)
        }
        HorizontalPager(
            state = pagerState,
            contentPadding = contentPadding,
            pageSpacing = pageSpacing
        ) {
            Box(pageModifier) {
                // The pager only asks for indexes below pageCount, which is read from this same
                // list.
                MapOffer(carousel[it], height)
            }
        }
    }
}

@Composable
private fun MapOffer(
    marker: MarkerUiModel,
    imageHeight: Dp,
    resolver: CloudinaryUrlResolver = get()
) {
    // Each card has its own image pager, sized by the marker's image list. An empty list, as in
    // the preview, gives zero pages.
    val pagerState = rememberPagerState(pageCount = { marker.images.size })
    val isSaved by marker.isSaved.collectWhenStarted()
    // The minimum height, together with SpaceBetween, pushes the price section to the bottom when
    // the card's content is shorter than cardMinimalHeight.
    Column(
        modifier = Modifier
            .sizeIn(minHeight = MarkerUiModel.cardMinimalHeight)
            .clip(RoundedCornerShape(2.dp))
            .background(Lux.colors.material.background)
            .clickable(onClick = marker.onClick),
        verticalArrangement = Arrangement.SpaceBetween
    ) {
        Column {
            Box {
                HorizontalPager(
                    state = pagerState,
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.Bottom
                ) { page ->
                    Box(Modifier.height(imageHeight)) {
                        // The painter is given a lambda that turns an image id and a
                        // transformation into a URL through the injected resolver.
                        Image(
                            painter = createPainterForMedia(marker.images[page], { id, transformation -> resolver.resolveImageUrl(id, transformation) }),
                            contentDescription = null,
                            // Swallows taps on the image so they don't open the offer
                            modifier = Modifier
                                .fillMaxSize()
                                .align(Alignment.Center)
                                .clickable { },
                            contentScale = ContentScale.Crop
                        )
                    }
                }
                // clickable comes before the outer padding, so the tap area for saving includes
                // the Spacing.normal margin around the pill, not just the pill itself.
                Row(
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .clickable(onClick = marker.onSave)
                        .padding(Spacing.normal)
                        .background(Lux.colors.backgrounds.light, RoundedCornerShape(Spacing.double))
                        .padding(horizontal = Spacing.normal, vertical = Spacing.half),
                    horizontalArrangement = Arrangement.spacedBy(Spacing.half),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Image(
                        painter = painterResource(if (isSaved) R.drawable.ic_solid_heart else R.drawable.ic_heart),
                        contentDescription = null,
                        modifier = Modifier.size(14.dp)
                    )
                    Text(
                        text = stringResource(if (isSaved) R.string.saved else R.string.save),
                        color = Lux.colors.content.dark,
                        style = LuxStyle.caption
                    )
                }
                // The numbered indicator overlays the bottom end of the images and shares their
                // pager state.
                NumberedPagerIndicator(
                    pagerState,
                    marker.images.size,
                    Modifier
                        .align(Alignment.BottomEnd)
                        .padding(Spacing.normal)
                )
            }
            Column(Mod.block.fillMaxWidth()) {
                marker.upsellTag?.let {
                    LuxPlusUpsellTag(it)
                    VerticalSpacer(Spacing.half)
                }
                Text(
                    text = marker.title,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = LuxStyle.bodyMedium
                )
                // The type label appears for every hotel type except BEDBANK, and also for BEDBANK
                // when the offer is promoted.
                if (marker.hotelType != HotelType.BEDBANK || marker.isPromotedOffer) {
                    OfferTypeLabel(
                        rememberOfferTypeLabelUiModel(
                            marker.hotelType,
                            marker.propertySubCategory,
                            marker.isPromotedOffer
                        )
                    )
                }
                marker.tags?.let {
                    TagsRow(it)
                    VerticalSpacer(Spacing.half)
                }
                marker.description?.let {
                    // The description gets three lines for BEDBANK offers and two for every other
                    // type.
                    Text(
                        text = it,
                        modifier = Mod.slab,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = if (marker.hotelType == HotelType.BEDBANK) 3 else 2,
                        style = LuxStyle.subscript
                    )
                }
            }
        }
        Column(Mod.bucket.fillMaxWidth()) {
            marker.priceBlock?.let {
                PriceBlock(it)
            }
            // Only the date text takes taps; the calendar icon next to it does not.
            marker.selectDates?.let { selectDates ->
                Box(
                    Modifier
                        .fillMaxWidth()
                        .padding(top = Spacing.normal)
                        .background(Lux.colors.backgrounds.tag)
                ) {
                    Row(Mod.block, verticalAlignment = Alignment.CenterVertically) {
                        Icon(painterResource(R.drawable.ic_calendar), contentDescription = null)
                        HorizontalSpacer(Spacing.normal)
                        ClickableText(
                            text = selectDates.text,
                            style = LuxStyle.subscript,
                            onClick = { selectDates.action() }
                        )
                    }
                }
            }
            // The sold-out notice and the guest-capacity notice are independent, so both can be
            // stacked in one card.
            marker.soldOut?.let {
                Column(Mod.stick) {
                    Text(
                        text = it.title,
                        modifier = Modifier.padding(bottom = Spacing.half),
                        style = LuxStyle.body2Medium
                    )
                    Text(text = it.description, style = LuxStyle.subscriptLite)
                }
            }
            marker.exceedMaxGuestsCapacity?.let {
                Column(Mod.stick) {
                    Text(
                        text = it.title,
                        modifier = Modifier.padding(bottom = Spacing.half),
                        style = LuxStyle.body2Medium
                    )
                    Text(text = it.description, style = LuxStyle.subscriptLite)
                }
            }
            VerticalSpacer(Spacing.normal)
        }
    }
}

@Composable
private fun MapContent(model: MapSearchUiModel) {
    val markers by model.markers.collectWhenStarted()
    // Each marker's tap selects it through the markers list rather than the carousel. Returning
    // true tells the map the click is consumed, so the map's default info window and camera move
    // do not run. The selection effect in MapSearchBody does its own camera move instead.
    markers.forEach { marker ->
        MapMarker(marker) {
            markers.onSelect(marker)
            true
        }
    }
}

@Composable
private fun MapMarker(model: MarkerUiModel, onClick: (com.google.android.gms.maps.model.Marker) -> Boolean) {
    val context = LocalContext.current
    val icon by model.icon.collectWhenStarted()
    val isSaved by model.isSaved.collectWhenStarted()
    val importance by model.importance.collectWhenStarted()
    // The descriptor is rebuilt only when the icon or the saved flag changes, not on every
    // recomposition. Saved markers pass the heart marker drawable as a second argument.
    val descriptor = remember(icon, isSaved) {
        if (isSaved) {
            context.bitmapDescriptorFromVector(icon, R.drawable.ic_marker_heart)
        } else {
            context.bitmapDescriptorFromVector(icon)
        }
    }
    // importance becomes the marker's z-index, so markers with higher values draw above
    // overlapping ones.
    Marker(state = MarkerState(model.position), icon = descriptor, zIndex = importance, onClick = onClick)
}

// PREVIEW

@Composable
@Preview(name = "MapSearch Screen")
private fun MapSearchPreview() {
    PreviewTheme {
        MapSearchView(previewModel.mapSearchModel())
    }
}

@Composable
@Preview(name = "Offer Tile")
private fun OfferTilePreview() {
    PreviewTheme {
        // The offer tile preview uses the phone image height, because there are no constraints
        // here to choose the tablet height.
        MapOffer(previewModel.bestOfferModel(), DEFAULT_IMAGE_HEIGHT)
    }
}

internal val DEFAULT_IMAGE_HEIGHT = 128.dp
private val TABLET_IMAGE_HEIGHT = 152.dp
/**
 * TABLET_WIDTH is the carousel's available width at which cards switch to centered, capped widths.
 */
private val TABLET_WIDTH = 520.dp
private val MAX_MAP_OFFER_WIDTH = 560.dp

/**
 * Reports the carousel offer as viewed once it has stayed selected for a map debounce; a newer
 * selection cancels the pending report. index is its position in the carousel (-1 when absent).
 */
private suspend fun trackOfferSelected(model: MapSearchUiModel, marker: MarkerUiModel, index: Int) {
    // This delay is cancellable, so cancelling the job during the debounce means reportOfferViewed
    // is never called.
    delay(MapSearchViewModel.MAP_DEBOUNCE)
    model.reportOfferViewed(marker, index)
}

/**
 * Sample data for the previews: one FLASH offer with two tags, and a map screen with the three
 * chips and no markers.
 */
@Suppress("ClassName")
private object previewModel {
    fun bestOfferModel() = MarkerUiModel(
        id = "1",
        title = "Beautiful title",
        images = emptyList(),
        description = "Beautiful description",
        position = LatLng(0.0, 0.0),
        hotelType = HotelType.FLASH,
        propertySubCategory = PropertySubCategory.UNKNOWN,
        isPromotedOffer = false,
        isSaved = MutableStateFlow(false),
        isViewed = MutableStateFlow(false),
        importance = MutableStateFlow(0f),
        onClick = {},
        onSave = {},
        priceBlock = null,
        selectDates = null,
        soldOut = null,
        exceedMaxGuestsCapacity = null,
        tags = OfferTagRowUiModel(
            items = listOf(
                OfferTagUiModel.Static(text = "ENDS TODAY", severity = OfferTagUiModel.Severity.High),
                OfferTagUiModel.Static(text = "BESTSELLER"),
            )
        ),
        upsellTag = null,
        icon = MutableStateFlow(R.drawable.pin_le),
    )

    fun mapSearchModel() = MapSearchUiModel(
        onBack = {},
        onMove = { _, _ -> },
        onZoom = {},
        onMapClick = {},
        listButton = UIButton("List"),
        title = MutableStateFlow("Sydney"),
        chips = MutableStateFlow(
            listOf(
                SearchChipUiModel("Add dates") {},
                SearchChipUiModel("2 adults") {},
                SearchChipUiModel("Sort & filter", iconRes = R.drawable.ic_sort_filter) {},
            )
        ),
        bounds = MutableStateFlow(null),
        loading = MutableStateFlow(null),
        noOffers = MutableStateFlow(null),
        markers = MutableStateFlow(MarkerUiList(emptyList()) {}),
        carousel = MutableStateFlow(MarkerUiList(emptyList()) {}),
        selected = MutableStateFlow(null),
        reportOfferViewed = { _, _ -> },
    )
}
