/*
 * Shows a screen for choosing rooms and how many adults and children stay in each. OccupancyPage
 * gets an OccupancyViewModel from Koin for the given parent, tells it to load through the
 * delegate, and passes its state to the stateless OccupancyView. OccupancyView stacks a toolbar,
 * headings, an optional banner, a scrolling room list and a bottom button bar. RoomDetails draws
 * one room: adult and child pickers plus one editable age row per child. RoomsFooter closes the
 * list with an add-room link or a phone line, and ChildAgeDialog is drawn whenever the view model
 * exposes a childDialog value.
 */
package com.bravaren.core.ui.occupancy

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import android.content.Context
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import kotlinx.coroutines.CoroutineScope
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.AlertDialog
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import com.bravaren.core.domain.model.Occupancy
import com.bravaren.core.domain.model.PhoneOptions
import com.bravaren.core.domain.utils.asAnnotated
import com.bravaren.core.ui.HorizontalSpacer
import com.bravaren.core.ui.R
import com.bravaren.core.ui.UIButton
import com.bravaren.core.ui.UIButtonColorScheme
import com.bravaren.core.ui.components.Button
import com.bravaren.core.ui.components.ErrorText
import com.bravaren.core.ui.components.FullWidthRow
import com.bravaren.core.ui.components.LuxToolbar
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.Spacing
import com.bravaren.core.ui.theme.PreviewTheme
import com.bravaren.core.ui.utils.annotatedRes
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf

/**
 * Reads the view model's state on every recomposition and turns it into plain arguments, so
 * OccupancyView itself holds no screen state.
 */
@Composable
fun OccupancyPage(
    onBack: (() -> Unit)? = null,
    onClose: (() -> Unit)? = null,
    title: String? = null,
    primaryButton: UIButton<List<Occupancy>>? = null,
    secondaryButton: UIButton<Unit>? = null,
    occupancyDelegate: OccupancyDelegate,
    parent: UIOccupancyParent,
    viewModel: OccupancyViewModel = koinViewModel { parametersOf(parent) },
    headerView: (@Composable () -> Unit)? = null,
) {
    // Keyed on Unit, so load runs once each time the page enters composition and not on
    // recompositions.
    LaunchedEffect(key1 = Unit) { viewModel.load(occupancyDelegate) }

    OccupancyView(
        onBack = onBack,
        onClose = onClose,
        title = title,
        levelName = viewModel.levelName,
        levelNote = viewModel.levelNote,
        banner = viewModel.banner.value,
        rooms = viewModel.occupancies,
        onRoomAdd = if (viewModel.addAnotherRoom.value) viewModel::onRoomAdd else null,
        primaryButton = primaryButton?.copy(enabled = !viewModel.hasError),
        secondaryButton = secondaryButton,
        toOccupancies = viewModel::toOccupancies,
        childDialog = viewModel.childDialog.value,
        phoneOptions = viewModel.phoneOptions.value,
        headerView = headerView,
    )
}

/**
 * Pure layout driven by its parameters, which lets the preview below render it without a view
 * model.
 */
@Composable
internal fun OccupancyView(
    onBack: (() -> Unit)? = null,
    onClose: (() -> Unit)? = null,
    title: String? = null,
    levelName: String? = null,
    levelNote: String? = null,
    banner: UIOccupancyBanner? = null,
    rooms: List<UIOccupancy>,
    onRoomAdd: (() -> Unit)?,
    primaryButton: UIButton<List<Occupancy>>? = null,
    secondaryButton: UIButton<Unit>? = null,
    toOccupancies: () -> List<Occupancy>,
    childDialog: UIChildDialog? = null,
    phoneOptions: PhoneOptions? = null,
    headerView: (@Composable () -> Unit)? = null,
) {
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        // The toolbar appears only if at least one of back or close is given, and its own title is
        // empty because the page heading is drawn separately below.
        if (onBack != null || onClose != null) LuxToolbar("", onBack, onClose)
        if (title != null) Text(
            title,
            modifier = Mod.block,
            style = LuxStyle.pageHeading
        )

        if (levelName != null) Text(
            text = levelName,
            modifier = Mod.hat,
            style = LuxStyle.body2Lite,
            fontWeight = FontWeight.Medium
        )
        if (levelNote != null) Text(
            levelNote,
            modifier = Mod.bucket,
            style = LuxStyle.subscriptLite
        )

        if (banner != null) Column(
            modifier = Mod.block
                .background(Lux.colors.backgrounds.lowlight)
                .then(Mod.frame),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Row(verticalAlignment = Alignment.Top) {
                Icon(painter = painterResource(banner.icon), contentDescription = null)
                HorizontalSpacer(Spacing.normal)
                Text(
                    banner.text,
                    modifier = Mod.paver,
                    style = LuxStyle.body2Medium
                )
            }
            // When the banner button is disabled, its text is still shown, as plain non-clickable
            // text in the same right-aligned spot.
            if (banner.button.enabled) Button.Tertiary(
                Button.Size.Large,
                text = banner.button.text,
                modifier = Modifier.align(Alignment.End),
            ) { banner.button.onClick() }
            else Text(
                banner.button.text,
                modifier = Modifier.align(Alignment.End),
                style = LuxStyle.body
            )
        }

        // weight(1f) gives the list all height left over, so the divider and button bar stay at
        // the bottom however many rooms there are.
        RoomsList(
            modifier = Mod.slab.weight(1f),
            rooms,
            onRoomAdd,
            phoneOptions,
            headerView
        )

        Divider()
        // Each present button takes weight 1, so two buttons split the row equally around the
        // spacer and a single button fills it.
        FullWidthRow(modifier = Mod.frame) {
            secondaryButton?.let {
                Button.Tertiary(
                    Button.Size.Large,
                    it.text,
                    modifier = Modifier.weight(1f),
                    onClick = { it.onClick(Unit) },
                )
                Spacer(Mod.paver)
            }
            primaryButton?.let {
                Button.Primary(
                    Button.Size.Large,
                    it.text,
                    modifier = Modifier.weight(1f),
                    enabled = it.enabled,
                    colorScheme = it.colorScheme,
                    onClick = { it.onClick(toOccupancies()) }
                )
            }
        }
    }

    // Drawn after the column, so the dialog sits on top of the whole page.
    if (childDialog != null) ChildAgeDialog(childDialog)
}

/** Dialog for picking the age of a child */
@Composable
private fun ChildAgeDialog(dialog: UIChildDialog) {
    // Holds the age being picked in the selector, seeded from initialAge. It is read only when OK
    // is tapped.
    val age = remember { mutableIntStateOf(dialog.initialAge) }
    // Keyed on dialog, so a new dialog instance gets a dismiss handler that calls its own
    // onCancel.
    val onCancel = remember(dialog) { { dialog.onCancel() } }
    AlertDialog(onDismissRequest = onCancel,
        buttons = {
            Row(
                modifier = Mod.frame.then(Modifier.fillMaxWidth()),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.Top
            ) {
                ClickableText(
                    annotatedRes(android.R.string.cancel), style = LuxStyle.control) {
                    // Cancel reports nothing about the selected age.
                    dialog.onCancel()
                }
                Spacer(Mod.brick)
                ClickableText(
                    annotatedRes(android.R.string.ok), style = LuxStyle.control) {
                    // OK passes the age currently held in the state shared with ChildAgeSelector.
                    dialog.onConfirm(age.intValue)
                }
            }
        }, text = {
            ChildAgeSelector(age, dialog)
        })
}

/**
 * Lays out, in order, the optional header, one RoomDetails per room, then the footer as the last
 * item. The list state and coroutine scope are created here and handed to the footer so it can
 * scroll the list.
 */
@Composable
private fun RoomsList(
    modifier: Modifier = Modifier,
    rooms: List<UIOccupancy>,
    onRoomAdd: (() -> Unit)?,
    phoneOptions: PhoneOptions?,
    headerView: (@Composable () -> Unit)?,
) {
    val ctx = LocalContext.current
    val scroller = rememberLazyListState()
    val scope = rememberCoroutineScope()
    LazyColumn(modifier = modifier, state = scroller) {
        if (headerView != null) item { headerView() }

        // The index drives the room number in the label, so rooms are numbered by their position
        // in the list.
        itemsIndexed(rooms) { columnNumber, room -> RoomDetails(columnNumber, room) }

        item {
            // "Number" is the annotation tag that marks the phone number in the footer text and is
            // handed to the click handler together with that text.
            RoomsFooter(onRoomAdd, phoneOptions, scope, scroller, rooms, "Number", ctx)
        }
    }
}


/**
 * Renders one room as a header row, an adult row, a child row, the per-child age list and any
 * warning or error. Every callback receives the occupancy itself, so handlers know which room was
 * touched.
 */
@Composable
fun RoomDetails(index: Int, occupancy: UIOccupancy) {
    Spacer(Mod.stick)

    FullWidthRow(modifier = Mod.bucket) {
        Text(
            "${stringResource(R.string.room)} ${index + 1}",
            style = LuxStyle.bodyMedium,
            color = Lux.colors.mainContent,
        )
        // Each room decides for itself whether it can be removed, so the link can be absent on
        // some rooms and present on others.
        if (occupancy.showRemove()) {
            ClickableText(
                AnnotatedString(stringResource(R.string.remove)),
                style = LuxStyle.captionLink,
            ) { occupancy.onRemove(occupancy) }
        }
    }

    FullWidthRow(modifier = Mod.block) {
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Text(stringResource(R.string.adult), style = LuxStyle.body)
            when {
                else -> Text(occupancy.adultTicker.ageLabel, style = LuxStyle.subscriptLite)
            }
        }
        // apply makes the ticker the receiver, so count, the enabled flags and onMinus/onPlus come
        // from the adult ticker.
        occupancy.adultTicker
            .apply {
                NumberPicker(
                    count.value,
                    isMinusEnabled.value,
                    isPlusEnabled.value,
                    { onMinus(occupancy) },
                    { onPlus(occupancy) },
                )
            }
    }
    FullWidthRow(modifier = Mod.block) {
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Text(stringResource(R.string.child), style = LuxStyle.body)
            when {
                else -> Text(occupancy.childTicker.ageLabel.value, style = LuxStyle.subscriptLite)
            }
        }
        occupancy.childTicker
            .apply {
                NumberPicker(
                    childList.value.size,
                    isMinusEnabled.value,
                    isPlusEnabled.value,
                    { onMinus(occupancy) },
                    { onPlus(occupancy) },
                )
            }
    }
    // The age section, including its heading, appears only when the room has at least one child.
    occupancy.childTicker.childList.value.let { list ->
        if (list.isNotEmpty()) {
            Spacer(Mod.stick)
            Row(modifier = Mod.block, verticalAlignment = Alignment.CenterVertically) {
                Text(
                    stringResource(R.string.room_picker_children_list_title_part_one),
                    style = LuxStyle.bodyMedium,
                )
                Text(
                    stringResource(R.string.room_picker_children_list_title_part_two),
                    modifier = Mod.paver,
                    style = LuxStyle.body2Lite,
                )
            }
            list.forEachIndexed { childIndex, age ->
                Row(
                    modifier = Mod.block.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top
                ) {
                    Text(
                        stringResource(R.string.room_picker_children_list_label, childIndex + 1),
                        style = LuxStyle.control,
                    )
                    ClickableText(
                        occupancy.ageDisplay(age).asAnnotated(),
                        style = LuxStyle.controlLink.copy(color = Lux.colors.mainContent),
                        onClick = { occupancy.childTicker.onEdit(occupancy, childIndex, age) },
                    )
                }
            }
        }
    }

    // Warning and error hold string resource ids. Either, both or neither may be shown, the
    // warning first.
    occupancy.warning.value?.let {
        Text(
            stringResource(it),
            modifier = Mod.hat,
            style = LuxStyle.subscriptLite
        )
    }
    occupancy.error.value?.let { error ->
        ErrorText(
            stringResource(error),
            Mod.hat,
        )
    }
    Spacer(Mod.stick)
}

/**
 * One room with two adults and no children, no remove link and no add callback. With phone options
 * set, the footer shows the call line.
 */
@Preview
@Composable
fun RoomPickerPreview() {
    PreviewTheme {
        val occupancy = listOf(UIOccupancy(
            UIAdultTicker("12+ years", mutableIntStateOf(2), onMinus = {}, onPlus = {}),
            UIChildTicker(mutableStateOf("0-11 years"), mutableStateOf(listOf()), onMinus = {}, onPlus = {}) { _, _, _ -> },
            { it.toString() }, { false }) {})
        OccupancyView(
            null, null, title = "Rooms", levelName = "Adults and Childrens",
            levelNote = "Age is based on your arrival date",
            banner = UIOccupancyBanner(
                text = annotatedRes(R.string.error_allotment_single_room_message),
                icon = R.drawable.ic_room_exclusivity,
                button = UIButton(stringResource(R.string.learn_more_singular), enabled = false)
            ),
            rooms = occupancy,
            onRoomAdd = null,
            secondaryButton = UIButton(
                "Close",
                colorScheme = UIButtonColorScheme.Default
            ) { },
            primaryButton = UIButton(
                "Save",
                colorScheme = UIButtonColorScheme.Inverted
            ) { },
            phoneOptions = PhoneOptions(
                humanReadable = "08 12345",
                number = "0812345",
            ),
            childDialog = null,
            toOccupancies = { emptyList() },
        )
    }
}

@Preview
@Composable
private fun ChildAgeDialogPreview() = ChildAgeDialog(
    UIChildDialog(1, 5, 1, 9, { it.toString() }, {}, {})
)

/**
 * Under the rooms: a link that adds a room and scrolls to it, or, when no more rooms can be added
 * here, a line with the phone number to call, which dials it when tapped.
 */
@Composable
private fun RoomsFooter(
    onRoomAdd: (() -> Unit)?,
    phoneOptions: PhoneOptions?,
    scope: CoroutineScope,
    scroller: LazyListState,
    rooms: List<UIOccupancy>,
    numberTag: String,
    context: Context,
) {
    // The add-room link takes precedence. The phone line appears only when adding is unavailable,
    // and with neither, the footer is empty.
    if (onRoomAdd != null) {
        ClickableText(
            AnnotatedString(stringResource(R.string.room_picker_add_room)),
            modifier = Mod.block,
            style = LuxStyle.controlLink.copy(color = Lux.colors.mainContent),
            onClick = RoomAddAction(onRoomAdd, scope, scroller, rooms),
        )
    } else if (phoneOptions != null) {
        // Builds the prefix, a space, then an underlined span tagged with the dialable number. In
        // the preview, "08 12345" is displayed while the annotation carries "0812345". Without
        // humanReadable, the raw number is shown.
        val text = buildAnnotatedString {
            append(stringResource(R.string.room_picker_more_rooms_call))
            append(" ")
            pushStringAnnotation(tag = numberTag, annotation = phoneOptions.number)
            withStyle(SpanStyle(textDecoration = TextDecoration.Underline)) {
                append(phoneOptions.humanReadable ?: phoneOptions.number)
            }
            // pop ends the annotation right after the number, so only the number's characters
            // carry the tag.
            pop()
        }
        ClickableText(
            text,
            modifier = Mod.block,
            style = LuxStyle.body2,
            onClick = PhoneNumberTagClick(text, numberTag, context, phoneOptions.number),
        )
    }
}
