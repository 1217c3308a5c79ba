/*
 * Renders the in-stay screen from the single ui model the view model emits: an error view when an
 * error model is present, otherwise the scrolling page once a header model exists, otherwise a
 * loading indicator. The page is a fixed stack of sections (header, optional map, rooms,
 * experience carousel, the map's alternate slot, customer service), each fed by one nullable part
 * of that state and mostly followed by a thick divider band. Taps flow back out through callbacks
 * carried in the ui models, such as button onClick lambdas, long-click handlers and the retry
 * action, while the map section also pushes a full-height sheet through bottomSheetProvider.
 * Transient view state, such as the header slide index, pan offset and open menus, lives only in
 * remembered Compose state inside the section composables.
 */
package com.bravaren.android.jupiter.layout.ui.components.upcoming.instay

import androidx.annotation.DrawableRes
import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Divider
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.LocalMinimumInteractiveComponentEnforcement
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.bravaren.android.jupiter.layout.R
import com.bravaren.android.jupiter.layout.domain.InclusionsBlockSpec
import com.bravaren.android.jupiter.layout.domain.InclusionsContent
import com.bravaren.android.jupiter.layout.model.InStayAddonsUiModel
import com.bravaren.android.jupiter.layout.model.InStayCheckboxInclusionUiModel
import com.bravaren.android.jupiter.layout.model.InStayCustomerServiceUiModel
import com.bravaren.android.jupiter.layout.model.InStayErrorUiModel
import com.bravaren.android.jupiter.layout.model.InStayHeaderUiModel
import com.bravaren.android.jupiter.layout.model.InStayInclusionUiModel
import com.bravaren.android.jupiter.layout.model.InStayInclusionsUiModel
import com.bravaren.android.jupiter.layout.model.InStayMapUiModel
import com.bravaren.android.jupiter.layout.model.InStayNumberUiModel
import com.bravaren.android.jupiter.layout.model.InStayProgressUiModel
import com.bravaren.android.jupiter.layout.model.InStayRoomUiModel
import com.bravaren.android.jupiter.layout.model.InStayRoomsUiModel
import com.bravaren.android.jupiter.layout.model.InStayWeatherUiModel
import com.bravaren.android.jupiter.layout.ui.components.MapViewContainer
import com.bravaren.android.jupiter.layout.ui.components.RenderInclusionsBlock
import com.bravaren.android.jupiter.layout.ui.components.carousel.RenderCarouselLazyLoadSpec
import com.bravaren.core.domain.model.ImageSpec
import com.bravaren.core.domain.utils.asAnnotated
import com.bravaren.core.ui.BottomSheetContentHolder
import com.bravaren.core.ui.BottomSheetMode
import com.bravaren.core.ui.HorizontalSpacer
import com.bravaren.core.ui.ShowLoading
import com.bravaren.core.ui.UIButton
import com.bravaren.core.ui.VerticalSpacer
import com.bravaren.core.ui.components.Button
import com.bravaren.core.ui.components.FullWidthRow
import com.bravaren.core.ui.components.LuxToolbar
import com.bravaren.core.ui.components.MarkdownText
import com.bravaren.core.ui.components.RadioImage
import com.bravaren.core.ui.components.createPainterForMedia
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.LuxTheme
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.Palette
import com.bravaren.core.ui.theme.Spacing
import com.bravaren.core.ui.utils.CloudinaryUrlResolver
import com.bravaren.core.ui.utils.collectWhenStarted
import com.cloudinary.Transformation
import kotlinx.coroutines.delay
import org.koin.androidx.compose.get
import org.koin.androidx.compose.koinViewModel
import org.koin.core.context.GlobalContext
import org.koin.core.parameter.parametersOf

/**
 * Milliseconds; one value sets both how long each header image stays and the length of one pan
 * sweep, so slides and pan sweeps share the same 3000 ms period.
 */
private const val ANIMATION_DURATION = 3000L
/**
 * Milliseconds for the header image cross-fade; like ANIMATION_DURATION it is converted to Int
 * where tween needs it.
 */
private const val CROSS_FADE_DURATION = 700L

/**
 * model defaults to a Koin-provided view model built with param, so the data shown depends on the
 * destination parameter the screen was opened with.
 */
@Composable
fun InStayPage(
    param: NavigationDestination.InStay.Param,
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
    model: InStayViewModel = koinViewModel { parametersOf(param) }
) {
    val cloudinaryUrlResolver: CloudinaryUrlResolver = get()
    val state by model.uiModel.collectWhenStarted()

    Surface(modifier = Modifier.fillMaxSize()) {
        when {
            // An error takes priority: if both errorUiModel and headerUiModel are set, only the
            // error screen is shown.
            state.errorUiModel != null -> {
                InStayError(state.errorUiModel!!)
            }

            // headerUiModel acts as the readiness flag; rooms, carousel, map and customer service
            // are only drawn once it is non-null, and a missing header with no error falls through
            // to ShowLoading.
            state.headerUiModel != null -> {
                Column(
                    modifier = Modifier.verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // The lambda turns an image URL plus an optional Cloudinary transformation
                    // into the final URL through the injected resolver; the carousel below is
                    // given the same resolution.
                    InStayHeader(state.headerUiModel!!) { url, transformation ->
                        cloudinaryUrlResolver.resolveImageUrl(url, transformation)
                    }
                    // The map is shown either right below the header or after the carousel.
                    if (state.mapBelowHeader && state.mapUiModel != null) {
                        InStayMap(state.mapUiModel!!, bottomSheetProvider)
                        InStayDivider()
                    }
                    if (state.roomsUiModel != null) {
                        InStayRooms(state.roomsUiModel!!)
                        InStayDivider()
                    }
                    state.experienceCarouselSpec?.let {
                        RenderCarouselLazyLoadSpec(
                            it,
                            { url, transformation -> cloudinaryUrlResolver.resolveImageUrl(url, transformation) },
                            bottomSheetProvider
                        )
                        InStayDivider()
                    }
                    // This is the negation of the earlier check, so a non-null map is drawn
                    // exactly once whichever way mapBelowHeader is set.
                    if (!state.mapBelowHeader && state.mapUiModel != null) {
                        InStayMap(state.mapUiModel!!, bottomSheetProvider)
                        InStayDivider()
                    }
                    // Customer service is the last section and, unlike the others, gets no
                    // InStayDivider after it.
                    if (state.customerServiceUiModel != null) {
                        InStayCustomerService(state.customerServiceUiModel!!)
                    }
                }
            }

            else -> ShowLoading()
        }
    }
}

/**
 * Lays out, top to bottom: a title and description beside an illustration, the support code,
 * optional WhatsApp and local-number rows, the always-present global number, and an optional
 * property block with name, phone and email.
 */
@Composable
private fun InStayCustomerService(model: InStayCustomerServiceUiModel) {
    Column(
        modifier = Mod.frame.then(Mod.stick),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // IntrinsicSize.Max makes the row take the largest intrinsic height of its children; the
        // illustration's fillMaxHeight with ContentScale.FillHeight then scales the image to that
        // row height.
        Row(
            modifier = Mod.stick
                .height(IntrinsicSize.Max),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            // weight(1F) gives the text column all width left after the spacer and image, so long
            // text wraps instead of pushing the image out of the row.
            Column(
                modifier = Modifier.weight(weight = 1F),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = stringResource(
                        id = R.string.upcoming_escapes_customer_service_title
                    ),
                    style = LuxStyle.subHeading
                )
                VerticalSpacer(height = Spacing.normal)
                Text(
                    text = stringResource(
                        id = R.string.upcoming_escapes_customer_service_description
                    ),
                    style = LuxStyle.subscriptLite
                )
            }
            HorizontalSpacer(width = Spacing.double)
            Image(
                painter = painterResource(id = R.drawable.ic_customer_service_worker),
                contentDescription = null,
                modifier = Modifier.fillMaxHeight(),
                contentScale = ContentScale.FillHeight
            )
        }

        Text(
            text = model.customerSupportCode,
            modifier = Mod.stick,
            style = LuxStyle.subscript
        )

        model.whatsAppButton?.let { button ->
            WhatsAppButton(button = button)
        }

        model.localNumberUiModel?.let { uiModel ->
            NumberButton(uiModel = uiModel)
        }

        // The global number has no null check, so it is the one contact row drawn for every model.
        NumberButton(uiModel = model.globalNumberUiModel)

        // Everything in this block depends on the optional property model; when it is null, no
        // divider and no hotel contact lines appear.
        model.propertyUiModel?.let {
            Box(modifier = Mod.stick) {
                Divider(modifier = Mod.stick)
            }
            it.propertyName?.let { propertyName ->
                Text(
                    text = propertyName,
                    style = LuxStyle.subscriptMedium
                )
            }
            // combinedClickable lets a tap run the button action while a long press runs the
            // separate handler from the property model; the email line below follows the same
            // pattern with link styling.
            it.hotelNumberButton?.let { button ->
                Text(
                    text = button.text.asAnnotated(),
                    style = LuxStyle.subscript,
                    modifier = Modifier.combinedClickable(
                        onClick = { button.onClick() },
                        onLongClick = it.hotelNumberLongClick,
                    )
                )
            }
            it.hotelEmailButton?.let { button ->
                Text(
                    text = button.text.asAnnotated(),
                    style = LuxStyle.subscriptLink,
                    modifier = Modifier.combinedClickable(
                        onClick = { button.onClick() },
                        onLongClick = it.hotelEmailLongClick,
                    )
                )
            }
        }
    }
}

@Composable
private fun WhatsAppButton(button: UIButton<Unit>) {
    IconLineButton(button, R.drawable.ic_whats_app_colored)
}

@Composable
fun NumberButton(uiModel: InStayNumberUiModel) {
    IconLineButton(uiModel.button, uiModel.icon)
}

/**
 * The whole row is the tap target, so clicking the icon or either text line runs button.onClick.
 */
@Composable
private fun IconLineButton(button: UIButton<Unit>, @DrawableRes icon: Int) {
    // The first line is the title, an optional second line is shown below it
    val lines = remember { button.text.split("\n") }

    Row(
        modifier = Mod.stick
            .fillMaxWidth()
            .clickable { button.onClick() },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(
            painter = painterResource(icon),
            contentDescription = null,
        )
        HorizontalSpacer(width = Spacing.normal)
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // split always returns at least one element, so lines.first() has a value even without
            // a newline; a text such as "Local line\nOpen all hours" becomes a medium-weight title
            // plus a body2 subtitle, and any third line is not shown.
            Text(
                text = lines.first(),
                style = LuxStyle.subscriptMedium,
            )
            if (lines.size > 1) {
                Text(
                    text = lines.get(1),
                    style = LuxStyle.body2
                )
            }
        }
    }
}

@Composable
private fun InStayRooms(
    uiModel: InStayRoomsUiModel
) {
    // Forcing the dark theme and wrapping the content in Surface gives the rooms section the dark
    // theme's background and content colors, whatever the surrounding page theme is.
    LuxTheme(darkTheme = true) {
        Surface {
            InStayRoomsContent(uiModel)
        }
    }
}

@Composable
private fun InStayRoomsContent(
    uiModel: InStayRoomsUiModel
) {
    Column(
        modifier = Mod.frame,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        MarkdownText(
            uiModel.title,
            Mod.stick,
            LuxStyle.pageHeading
        )

        uiModel.rooms.forEachIndexed { index, room ->
            InStayRoom(model = room)
            // Divider between rooms, not after the last one
            if (index != uiModel.rooms.size - 1) {
                // With three rooms, indices 0 and 1 get a divider and index 2 does not.
                Divider(modifier = Mod.stick.then(Mod.stick))
            }
        }

        uiModel.disclaimerUiModel?.let {
            // remember keyed on the disclaimer model keeps one lambda per model; ClickableText
            // reports the tapped character offset, which is ignored so a tap anywhere on the text
            // runs the same action.
            val onClick = remember(it) { { _: Int -> it.onClick() } }
            ClickableText(
                text = it.text,
                style = LuxStyle.captionLite,
                modifier = Mod.stick.then(Mod.stick),
                onClick = onClick
            )
        }
    }
}

@Composable
fun InStayRoom(
    model: InStayRoomUiModel
) {
    // The resolver is looked up directly in Koin's root scope rather than through the composable
    // get(), and remember keeps that lookup to the first composition of each room.
    val cloudinaryUrlResolver = remember {
        GlobalContext.get().scopeRegistry.rootScope.get<CloudinaryUrlResolver>()
    }

    // Per-room menu state: the dots icon sets it to true, and both dismissal and choosing an
    // action set it back to false.
    val showMenu = remember { mutableStateOf(false) }

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        val painter = createPainterForMedia(model.image ?: ImageSpec(""), cloudinaryUrlResolver::resolveImageUrl)
        // The photo slot is fixed at 210 dp high and full width, and Crop fills it whatever the
        // source aspect ratio.
        Image(
            painter = painter,
            contentDescription = null,
            modifier = Mod.stick.fillMaxWidth().height(210.dp),
            contentScale = ContentScale.Crop
        )
        Text(text = model.overview.uppercase(), style = LuxStyle.tagLite, modifier = Mod.stick)

        FullWidthRow(verticalAlignment = Alignment.Top) {
            // weight(1f) gives the room name all width left after the menu icon, keeping the icon
            // at the end of the row.
            Text(text = model.roomName, style = LuxStyle.subHeading, modifier = Modifier.weight(1f))
            Box(contentAlignment = Alignment.TopStart) {
                Icon(
                    painterResource(R.drawable.ic_dots_horizontal),
                    null,
                    modifier = Modifier.clickable { showMenu.value = true }
                )
                // Placing DropdownMenu in the same Box as the icon anchors the popup to the icon.
                DropdownMenu(
                    expanded = showMenu.value,
                    onDismissRequest = { showMenu.value = false }
                ) {
                    InStayRoomMenu(model = model, showMenu = showMenu)
                }
            }
        }
        val packageName = model.packageName
        if (packageName != null) {
            Text(text = packageName, style = LuxStyle.body2)
        }
        VerticalSpacer(Spacing.triple)
        // Room inclusions can arrive in three shapes, and each non-null one is rendered in order:
        // block, then list, then checkbox.
        model.blockInclusions?.let {
            Box(modifier = Modifier.padding(horizontal = Spacing.normal + Spacing.half)) {
                // The block form is adapted to the shared inclusions renderer by passing every
                // item as a detailed inclusion with an empty plain list; the other constructor
                // slots are left null.
                RenderInclusionsBlock(
                    spec = InclusionsBlockSpec(
                        title = it.title,
                        content = InclusionsContent(
                            null,
                            inclusions = listOf(),
                            detailedInclusions = it.inclusions.map { i -> i.detailedInclusion }
                        ),
                        null
                    )
                )
            }
        }
        model.listInclusions?.let {
            InStayInclusions(
                model = it
            )
        }
        model.checkboxInclusions?.let {
            InStayInclusions(
                model = it
            )
        }
    }
}

/**
 * Each item first clears showMenu and then runs its action, so choosing any entry also closes the
 * room's dropdown.
 */
@Composable
private fun InStayRoomMenu(
    model: InStayRoomUiModel,
    showMenu: MutableState<Boolean>
) {
    model.actions.forEach { button ->
        DropdownMenuItem(
            onClick = {
                showMenu.value = false
                button.onClick()
            }
        ) {
            Text(text = button.text)
        }
    }
}

/**
 * Renders the optional title and subtitle, then one bordered row per inclusion with the same gap
 * after each item, the last included. Whether a row gets a radio control depends on each item's
 * runtime type, not on T, so one list may mix both kinds.
 */
@Composable
private fun <T : InStayInclusionUiModel> InStayInclusions(
    model: InStayInclusionsUiModel<T>,
) {
    with(model) {
        title?.let { Text(text = it, style = LuxStyle.bodyHeading) }
        subtitle?.let { Text(text = it, style = LuxStyle.subscript) }
        VerticalSpacer(height = Spacing.normal + Spacing.half)

        inclusions.forEach { inclusion ->
            if (inclusion is InStayCheckboxInclusionUiModel) {
                InStayCheckboxInclusion(model = inclusion, modifier = Modifier.fillMaxWidth())
            } else {
                InStayInclusion(model = inclusion, modifier = Modifier.fillMaxWidth())
            }
            VerticalSpacer(height = Spacing.normal + Spacing.half)
        }
    }
}

/**
 * The checked flag drives three things together: the border color (secondaryDivider with no tag
 * background when checked), the disabled content color for icon and title, and the radio's
 * selection. Unchecked rows get the same border and background as plain inclusions. Tapping the
 * radio only calls onChecked; the row is drawn from whatever checked holds.
 */
@Composable
fun InStayCheckboxInclusion(
    model: InStayCheckboxInclusionUiModel,
    modifier: Modifier = Modifier,
) {
    with(model) {
        Row(
            modifier = modifier
                .then(
                    if (checked.value) Modifier.border(
                        width = 1.dp,
                        color = Lux.colors.secondaryDivider,
                        shape = RoundedCornerShape(4.dp)
                    )
                    else Modifier
                        .border(
                            width = 1.dp,
                            color = Lux.colors.primaryDivider,
                            shape = RoundedCornerShape(4.dp)
                        )
                        .background(Lux.colors.backgrounds.tag)
                )
                .then(Mod.frame),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            val contentColor =
                if (model.checked.value) Lux.colors.disabledContent else Lux.colors.primaryContent
            Icon(
                painter = painterResource(id = icon),
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                tint = contentColor,
            )
            Text(
                text = title,
                modifier = Mod.paver.weight(1f),
                color = contentColor,
                style = LuxStyle.body2
            )
            // Turn off the minimum interactive size enforcement around the radio image
            CompositionLocalProvider(LocalMinimumInteractiveComponentEnforcement provides false) {
                RadioImage(
                    selected = model.checked.value,
                    onSelect = model.onChecked,
                )
            }
        }
    }
}

/**
 * Draws the same row shape as an unchecked checkbox inclusion, without the radio or tint, using
 * the icon and title that every inclusion model exposes.
 */
@Composable
private fun <T : InStayInclusionUiModel> InStayInclusion(
    model: T,
    modifier: Modifier = Modifier,
) {
    with(model) {
        Row(
            modifier = modifier
                .border(
                    width = 1.dp,
                    color = Lux.colors.primaryDivider,
                    shape = RoundedCornerShape(4.dp)
                )
                .background(Lux.colors.backgrounds.tag)
                .then(Mod.frame),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Icon(
                painter = painterResource(id = icon),
                contentDescription = null,
                modifier = Modifier.size(24.dp),
            )
            Text(
                text = title,
                modifier = Mod.paver.weight(1f),
                style = LuxStyle.body2
            )
        }
    }
}

// Map section of the in-stay page: title, map preview (opens a full bottom
// sheet on click), location name and address line.
@Composable
private fun InStayMap(
    model: InStayMapUiModel,
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
) {
    Column(
        modifier = Mod.frame,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        VerticalSpacer(Spacing.double)
        MarkdownText(model.title, Mod.stick, LuxStyle.pageHeading)
        VerticalSpacer(Spacing.normal)
        Box(
            modifier = Mod.stick.height(180.dp).fillMaxWidth(),
            contentAlignment = Alignment.TopStart
        ) {
            // Arguments are passed by position: spec, a true flag, the overlay alignment, the
            // hotel marker icon and the click handler. The click notifies the model through
            // onExtend before asking the host to show the full-mode sheet.
            MapViewContainer(
                model.mapSpec,
                true,
                Alignment.BottomEnd,
                R.drawable.ic_map_hotel,
                {
                    model.onExtend()
                    bottomSheetProvider(
                        BottomSheetContentHolder(
                            mode = BottomSheetMode.FULL,
                            content = { InStayMapSheetContent(model) })
                    )
                }
            )
        }
        model.locationName?.let { Text(text = it, style = LuxStyle.bodyHeading) }
        model.mapSpec.address?.let {
            Row(
                modifier = Mod.slab,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    painter = painterResource(id = R.drawable.ic_location),
                    contentDescription = null
                )
                HorizontalSpacer(width = Spacing.half)
                // onClick is a no-op, so a tap on the address does nothing and only a long press
                // reaches addressLongClick.
                Text(
                    text = it,
                    modifier = Modifier.combinedClickable(
                        onLongClick = model.addressLongClick,
                        onClick = {}
                    ),
                    style = LuxStyle.subscript
                )
            }
        }
        VerticalSpacer(height = Spacing.double)
    }
}

/**
 * The sheet shows the same map spec with the hotel marker override and leaves MapViewContainer's
 * other options at their defaults.
 */
@Composable
private fun InStayMapSheetContent(uiModel: InStayMapUiModel) {
    MapViewContainer(
        spec = uiModel.mapSpec,
        overrideHotelIcon = R.drawable.ic_map_hotel
    )
}

/**
 * Runs two independent timers on the hero image: a coroutine that advances the slide index and a
 * float animation that pans the image sideways. Below the image it draws the status chip, the
 * title and weather row, stay progress and optional add-ons on the main content background.
 */
@Composable
private fun InStayHeader(
    model: InStayHeaderUiModel,
    imageUrlResolveAction: (String, Transformation<*>?) -> String
) {
    // Index into model.images of the slide now on screen; it is the Crossfade target and also the
    // value reported on tap.
    val currentImage = remember { mutableIntStateOf(0) }
    val actionsExpanded = remember { mutableStateOf(false) }

    // auto image change
    LaunchedEffect(Unit) {
        // The first image stays for a full ANIMATION_DURATION before the loop begins advancing.
        delay(ANIMATION_DURATION)
        while (true) {
            // Wraps to the start after the last image: with three images the index cycles 0, 1, 2,
            // 0, holding each for ANIMATION_DURATION, and with one image it stays at 0.
            if (currentImage.intValue + 1 >= model.images.size) {
                currentImage.intValue = 0
            } else {
                currentImage.intValue += 1
            }
            delay(ANIMATION_DURATION)
        }
    }

    val pan = remember { mutableFloatStateOf(0f) }
    // With Reverse repeat, the image sweeps 0 → -30 px over ANIMATION_DURATION, then back, for as
    // long as it is shown.
    val panPosition by animateFloatAsState(
        targetValue = pan.floatValue,
        animationSpec = infiniteRepeatable(
            animation = tween(ANIMATION_DURATION.toInt(), easing = LinearEasing),
            repeatMode = RepeatMode.Reverse
        ), label = ""
    )

    // animateFloatAsState only moves when its target changes, so setting the target to -30 after
    // the first composition is what starts the infinite pan; the initial 0 is the starting
    // position.
    LaunchedEffect(Unit) {
        pan.floatValue = -30f
    }

    Box(contentAlignment = Alignment.TopStart) {
        // The cross-fade fits inside each slide interval.
        Crossfade(
            targetState = currentImage.intValue,
            animationSpec = tween(CROSS_FADE_DURATION.toInt(), easing = LinearEasing),
            label = ""
        ) {
            // During the cross-fade both the outgoing and incoming index are drawn; if
            // createPainterForMedia returns null for an image, that slide shows nothing. Every
            // slide reads the shared panPosition, so the pan carries on across slide changes
            // instead of restarting.
            createPainterForMedia(model.images[it], imageUrlResolveAction)?.let { painter ->
                Image(
                    painter = painter,
                    contentDescription = null,
                    modifier = Modifier
                        .graphicsLayer(translationX = panPosition)
                        .height(475.dp)
                        .fillMaxWidth()
                        // Tapping the image hands the index shown at click time to imageButton.
                        .clickable { model.imageButton.onClick(currentImage.intValue) },
                    contentScale = ContentScale.FillHeight
                )
            }
        }
        // The toolbar sits over the photo inside the Box and uses the dark theme, so its back and
        // action icons take the dark theme's content colors.
        LuxTheme(
            darkTheme = true
        ) {
            LuxToolbar(
                onBack = { model.backButton.onClick() },
                endComposable = { InStayHeaderToolbar(actionsExpanded, model) }
            )
        }
    }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Lux.colors.mainContent)
            .then(Mod.frame)
    ) {
        // status is optional; when present it is shown as a tagMedium label on a fluorescent
        // rounded background.
        model.status?.let {
            Text(
                text = it,
                modifier = Modifier
                    .background(
                        color = Palette.fluorescent,
                        shape = RoundedCornerShape(2.dp)
                    )
                    .padding(
                        start = Spacing.half,
                        top = Spacing.quarter,
                        end = Spacing.half
                    ),
                style = LuxStyle.tagMedium
            )
        }

        FullWidthRow(
            modifier = Mod.stick
        ) {
            TitleAndInfo(model)
            WeatherComponent(model.weather)
        }
        Divider(
            modifier = Mod.stick,
            color = Lux.colors.material.onBackground
        )
        StayProgressComponent(model.progressUiModel)
        AddonsComponent(model.addons)
    }
}

/**
 * Declared on RowScope because it is supplied as the toolbar's endComposable. The Box holds both
 * the menu and the icon button, so the dropdown is anchored to the button; tapping the button
 * opens it, and each item closes it before running its action.
 */
@Composable
private fun RowScope.InStayHeaderToolbar(
    actionsExpanded: MutableState<Boolean>,
    model: InStayHeaderUiModel
) {
    Box {
        DropdownMenu(
            expanded = actionsExpanded.value,
            onDismissRequest = { actionsExpanded.value = false }
        ) {
            model.actions.forEach { button ->
                DropdownMenuItem(onClick = {
                    actionsExpanded.value = false
                    button.onClick()
                }) {
                    Text(text = button.text)
                }
            }
        }

        IconButton(onClick = { actionsExpanded.value = true }) {
            Icon(
                imageVector = Icons.Filled.MoreVert,
                contentDescription = "Actions"
            )
        }
    }
}

/**
 * Check-in labels, the bar and check-out labels sit in one row, and weight(1f) gives the bar
 * whatever width the two label columns leave. LinearProgressIndicator takes progress from 0 to 1,
 * so a value of 0.5 fills half the track.
 */
@Composable
private fun StayProgressComponent(model: InStayProgressUiModel) {
    FullWidthRow(Mod.stick) {
        StayProgressTextComponent(model.checkInText, model.checkInTimeText, model.checkInStatusText)
        LinearProgressIndicator(
            progress = model.progress,
            modifier = Mod.paver.fillMaxWidth().weight(1f),
            color = Lux.colors.backgrounds.highlight,
            backgroundColor = Lux.colors.material.onBackground,
            strokeCap = StrokeCap.Round
        )
        StayProgressTextComponent(model.checkOutText, model.checkOutTimeText, model.checkOutStatusText)
    }
}

/**
 * Each of the three lines is optional and skipped when null; a non-null status adds a check icon
 * above the status text, both in the highlight color.
 */
@Composable
private fun StayProgressTextComponent(text: String?, time: String?, status: String?) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
        modifier = Mod.paver,
    ) {
        text?.let {
            Text(text = it, style = LuxStyle.body2, color = Lux.colors.primaryOnDarkSurface)
        }

        time?.let {
            Text(text = it, style = LuxStyle.subscript, color = Lux.colors.primaryOnDarkSurface)
        }

        status?.let {
            Icon(painter = painterResource(R.drawable.ic_check_circle), contentDescription = null, tint = Lux.colors.backgrounds.highlight)
            Text(text = it, style = LuxStyle.caption, color = Lux.colors.backgrounds.highlight)
        }
    }
}

/**
 * The RowScope receiver lets the title column take weight(1f), so the weather column that follows
 * keeps its natural width at the row's end.
 */
@Composable
private fun RowScope.TitleAndInfo(model: InStayHeaderUiModel) {
    Column(
        modifier = Modifier.weight(1f),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = model.title,
            color = Lux.colors.primaryOnDarkSurface,
            style = LuxStyle.pageHeading,
        )

        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
            Icon(
                painter = painterResource(id = R.drawable.ic_calendar),
                contentDescription = null,
                tint = Lux.colors.primaryOnDarkSurface
            )

            HorizontalSpacer(Spacing.half)

            Text(
                text = model.duration,
                color = Lux.colors.primaryOnDarkSurface,
                style = LuxStyle.subscript,
            )

            HorizontalSpacer(Spacing.normal)

            Icon(
                painter = painterResource(id = R.drawable.ic_people),
                contentDescription = null,
                tint = Lux.colors.primaryOnDarkSurface
            )

            HorizontalSpacer(Spacing.half)

            Text(
                text = model.occupancy,
                color = Lux.colors.primaryOnDarkSurface,
                style = LuxStyle.subscript,
            )
        }
    }
}

/**
 * Stacks a 40 dp weather icon above the temperature text, centered, in the on-dark-surface color.
 */
@Composable
private fun WeatherComponent(model: InStayWeatherUiModel) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Icon(
            painter = painterResource(id = model.icon),
            contentDescription = null,
            modifier = Modifier.size(40.dp),
            tint = Lux.colors.primaryOnDarkSurface,
        )
        Text(
            text = model.temperature,
            color = Lux.colors.primaryOnDarkSurface,
            style = LuxStyle.subscriptMedium,
        )
    }
}

// Add-ons section of the in-stay page: its list component and a preview of that component.

@Composable
private fun AddonsComponent(model: InStayAddonsUiModel?) {
    // A null model draws nothing, not even the leading divider, so the header then ends at the
    // progress row.
    if (model == null) return

    // spacedBy puts the same gap between the divider, the title and every add-on row.
    Column(
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.spacedBy(Spacing.normal),
    ) {
        Divider(
            modifier = Mod.stick,
            color = Lux.colors.material.onBackground,
        )

        Text(
            modifier = Mod.stick,
            text = model.title,
            style = LuxStyle.captionMedium,
            color = Lux.colors.secondaryOnDarkSurface,
        )

        model.items.forEach { addon ->
            Row(
                modifier = Mod.brick,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(
                    painter = painterResource(id = addon.iconResId),
                    contentDescription = null,
                    tint = Lux.colors.primaryOnDarkSurface,
                )

                Text(
                    modifier = Mod.paver,
                    text = addon.label,
                    style = LuxStyle.body2,
                    color = Lux.colors.primaryOnDarkSurface,
                )
            }
        }
    }
}

@Preview(showBackground = true)
@Composable
private fun AddonsComponentPreview() {
    // Builds a sample add-on row from an icon name.
    val item: (String) -> InStayAddonsUiModel.InStayAddonItemUiModel = { icon ->
        InStayAddonsUiModel.InStayAddonItemUiModel(
            label = icon,
            iconResId = when (icon) {
                "plane-fly" -> R.drawable.ic_airplane_fly
                "ticket" -> R.drawable.ic_ticket
                else -> R.drawable.ic_shield_check
            },
        )
    }
    // The third name matches neither case, so it gets the shield icon through the else branch.
    AddonsComponent(
        model = InStayAddonsUiModel(
            title = stringResource(R.string.upcoming_escapes_addons),
            items = listOf(
                item("plane-fly"),
                item("ticket"),
                item("shield-check"),
            ),
        ),
    )
}

/**
 * Full-screen error state: a close toolbar at the top, then a centered title, message and retry
 * button. The retry button's loading state decides which of the two button forms is drawn.
 */
@Composable
private fun InStayError(model: InStayErrorUiModel) {
    Column(Modifier.fillMaxSize(), Arrangement.Top, Alignment.Start) {
        LuxToolbar(onClose = { model.closeClick() })

        Column(Modifier.fillMaxSize(), Arrangement.Center, Alignment.CenterHorizontally) {
            Text(
                text = stringResource(id = R.string.generic_error_title),
                modifier = Mod.block,
                style = LuxStyle.pageHeading,
            )

            Text(
                text = stringResource(id = R.string.generic_error),
                modifier = Mod.block,
                textAlign = TextAlign.Center,
                style = LuxStyle.body2,
            )

            with(model.retryButton) {
                if (loading.value) {
                    // While retrying, show a disabled button with a progress indicator
                    Button.Primary(size = Button.Size.Large, modifier = Mod.block.fillMaxWidth(), false) {
                        CircularProgressIndicator()
                    }
                } else {
                    // When not loading, the enabled button shows the retry button's text and runs
                    // its onClick on tap.
                    Button.Primary(
                        size = Button.Size.Large,
                        text = text,
                        modifier = Mod.block.fillMaxWidth()
                    ) { onClick() }
                }
            }
        }
    }
}

/**
 * Used between page sections as a thick full-width band rather than a hairline; its height is
 * Spacing.double and its color Palette.black8.
 */
@Composable
fun InStayDivider() {
    Spacer(modifier = Modifier
        .background(Palette.black8)
        .height(Spacing.double)
        .fillMaxWidth())
}
