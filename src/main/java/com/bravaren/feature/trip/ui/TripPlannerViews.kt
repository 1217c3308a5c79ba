/*
 * Compose screens for listing a user's trips and adding a new one, each backed by a Koin view
 * model created with the location string as its parameter. The two public entry points only
 * resolve their view model and hand its UI model to a private view. The views read state through
 * `collectWhenStarted` and send user actions back through callbacks held on the UI models. The
 * list view draws a toolbar, a create row and one row per trip, passing the tapped trip to
 * `onSelect`. The add view shows a name field with error text and a save button. Two previews
 * build the same UI models from in-memory flows.
 */
package com.bravaren.feature.trip.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.bravaren.core.domain.model.ImageSpec
import com.bravaren.core.ui.UIButton
import com.bravaren.core.ui.components.Button
import com.bravaren.core.ui.components.FullWidthRow
import com.bravaren.core.ui.components.InputField
import com.bravaren.core.ui.components.LuxToolbar
import com.bravaren.core.ui.components.createPainterForMedia
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.Spacing
import com.bravaren.core.ui.utils.CloudinaryUrlResolver
import com.bravaren.core.ui.utils.ImageUrlResolver
import com.bravaren.core.ui.utils.UIPreview
import com.bravaren.core.ui.utils.collectWhenStarted
import com.bravaren.feature.trip.R
import kotlinx.coroutines.flow.MutableStateFlow
import org.koin.androidx.compose.get
import org.koin.androidx.compose.getViewModel
import org.koin.core.parameter.parametersOf

/**
 * The location is handed to Koin as the view model's injection parameter; this default is used
 * only when the caller passes no model.
 */
@Composable
internal fun TripListScreen(
    location: String,
    model: TripListViewModel = getViewModel { parametersOf(location) }
) = TripsListView(model.uiModel, model::onSelect)

@Composable
internal fun TripAddScreen(
    location: String,
    model: TripAddViewModel = getViewModel { parametersOf(location) }
) = TripAddView(model.uiModel)

@Composable
private fun TripAddView(model: TripCreateUiModel) {
    // Remembered so the same requester stays attached to the input field across recompositions.
    val requester = remember { FocusRequester() }
    val value by model.value.collectWhenStarted()
    val error by model.error.collectWhenStarted()

    // System back calls the same `onClose` as the toolbar's close button.
    BackHandler(onBack = model.onClose)
    // Keyed on `Unit`, this runs once when the view enters composition, so focus is requested on
    // open and not on every recomposition.
    LaunchedEffect(Unit) { requester.requestFocus() }

    Column(
        verticalArrangement = Arrangement.spacedBy(Spacing.normal),
        horizontalAlignment = Alignment.Start,
    ) {
        LuxToolbar(onClose = model.onClose)
        Text(model.title, modifier = Mod.brick, style = LuxStyle.pageHeading)
        // An empty error string means no error: `ifEmpty` turns "" into null so no error text is
        // shown. The counter shows input against a limit of 50.
        InputField(
            value,
            stringResource(R.string.trip_planner_add_label),
            Mod.bucket,
            { model.onNameChange(it) },
            errorText = error.ifEmpty { null },
            focusRequester = requester,
            textCounterLimit = 50
        )
        Button.Primary(
            Button.Size.Large,
            model.saveButton.text,
            Mod.bucket.fillMaxWidth(),
            onClick = model.saveButton::onClick
        )
    }
}

@Composable
private fun TripsListView(
    model: TripsUiModel,
    onSelect: (TripUiModel) -> Unit,
    resolver: ImageUrlResolver = get<CloudinaryUrlResolver>()
) {
    val trips by model.trips.collectWhenStarted()
    Column(modifier = Mod.slab, verticalArrangement = Arrangement.Top) {
        LuxToolbar(onClose = model.onBack)
        Text(model.title, modifier = Mod.bucket, style = LuxStyle.pageHeading)
        CreateNewTripView(model.addButton)
        for (trip in trips) {
            // `clickable` comes first in the chain, so the tap target also covers whatever
            // `Mod.block` adds around the row.
            TripView(trip, modifier = Modifier.clickable { onSelect(trip) } then Mod.block, resolver)
        }
    }
}

@Composable
private fun CreateNewTripView(button: UIButton<Unit>) {
    // The whole row, not just the plus box, triggers the button's `onClick`.
    Row(
        Modifier.fillMaxWidth().clickable { button.onClick() } then Mod.block,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(
            Modifier.size(48.dp).border(1.dp, Lux.colors.primaryDivider),
            contentAlignment = Alignment.Center
        ) {
            Icon(painterResource(R.drawable.ic_plus), null)
        }
        Text(button.text, modifier = Mod.paver, style = LuxStyle.body)
    }
}

@Composable
private fun TripView(model: TripUiModel, modifier: Modifier = Modifier, resolver: ImageUrlResolver) {
    // Collected per row, so a change to one trip's shared flag redraws only that row.
    val shared by model.shared.collectWhenStarted()
    FullWidthRow(modifier) {
        Image(
            createPainterForMedia(model.image, resolver::resolveImageUrl),
            contentDescription = null,
            modifier = Modifier.size(48.dp),
            contentScale = ContentScale.Crop
        )
        Column(
            modifier = Mod.paver.weight(1f),
            verticalArrangement = Arrangement.spacedBy(Spacing.half),
            horizontalAlignment = Alignment.Start
        ) {
            Text(model.title, style = LuxStyle.body)
            Row(
                horizontalArrangement = Arrangement.spacedBy(Spacing.half),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The shared icon appears only while `shared` is true; otherwise the subtitle sits
                // alone in the row.
                if (shared) Icon(
                    painterResource(R.drawable.ic_shared),
                    null,
                    tint = Lux.colors.secondaryContent
                )
                Text(model.subtitle, style = LuxStyle.subscriptLite)
            }
        }
    }
}

/**
 * Only the second trip passes `MutableStateFlow(true)` for shared, so it shows the icon; the first
 * uses the model's default for that argument.
 */
@Composable
private fun TripListPreview() = TripsListView(
    TripsUiModel(
        {},
        stringResource(R.string.trip_planner_title),
        UIButton(stringResource(R.string.trip_planner_add_trip_button)),
        MutableStateFlow(
            listOf(
                TripUiModel(
                    "id1", "name1", ImageSpec(""), "Perth Trip", "14 Feb - 17 Mar 2022"
                ),
                TripUiModel(
                    "id2", "name2", ImageSpec(""), "Family Trip",
                    "14 Feb - 17 Mar 2022",
                    MutableStateFlow(true)
                )
            )
        )
    ),
    {},
    UIPreview.imageResolver
)

/**
 * Both the value and error flows start as "", so the field opens blank and shows no error text.
 */
@Composable
private fun TripAddPreview() = TripAddView(
    TripCreateUiModel(
        {},
        stringResource(R.string.trip_planner_add_title),
        stringResource(R.string.trip_planner_add_label),
        MutableStateFlow(""),
        MutableStateFlow(""),
        { true },
        UIButton("Save", onClick = {})
    )
)
