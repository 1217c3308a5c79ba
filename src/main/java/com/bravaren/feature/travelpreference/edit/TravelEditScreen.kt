/*
 * Renders the page for editing travel preferences with Jetpack Compose. TravelEditScreen gets a
 * TravelEditViewModel from Koin, parameterised by the mode, calls its init and passes its uiModel
 * to TravelEditView. The view draws a toolbar, a title and a description, then collects the items
 * StateFlow. While that list is empty it shows a centred loading indicator in place of the rows
 * and the note. Each item becomes a clickable row through TravelEditItem, and a preview builds a
 * fixed model from string resources.
 */
package com.bravaren.feature.travelpreference.edit

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import com.bravaren.core.ui.LoadingIndicator
import com.bravaren.core.ui.components.FullWidthRow
import com.bravaren.core.ui.components.LuxToolbar
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Mod
import com.bravaren.feature.travelpreference.R
import com.bravaren.feature.travelpreference.TravelPreferenceMode
import kotlinx.coroutines.flow.MutableStateFlow
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf

@Composable
fun TravelEditScreen(
    showNote: Boolean,
    mode: TravelPreferenceMode,
    viewModel: TravelEditViewModel = koinViewModel { parametersOf(mode) },
) {
    // The effect is keyed on Unit, so init runs when the screen first enters composition and not
    // on later recompositions.
    LaunchedEffect(Unit) {
        viewModel.init()
    }
    Column(Modifier.fillMaxSize()) {
        TravelEditView(uiModel = viewModel.uiModel, showNote = showNote)
    }
}

@Composable
private fun ColumnScope.TravelEditView(uiModel: TravelEditUiModel, showNote: Boolean) {
    LuxToolbar(onBack = uiModel.onBack)
    Text(
        uiModel.title,
        Mod.block,
        style = LuxStyle.pageHeading
    )
    Text(
        uiModel.description,
        Mod.block,
        style = LuxStyle.body2
    )
    Spacer(Mod.stick)
    // Collecting the flow as state makes the rows below recompose each time the view model emits a
    // new list.
    val items = uiModel.items.collectAsState()
    // An empty list is treated as still loading, so no rows or note appear until at least one item
    // has arrived.
    if (items.value.isEmpty()) {
        Box(Mod.frame.fillMaxSize(), contentAlignment = Alignment.Center) {
            LoadingIndicator()
        }
        // Returning here skips the rows and the note for this composition; they are drawn once a
        // non-empty list is collected.
        return
    }
    // Inside this loop uiModel names the item and hides the page model; the index lets each row
    // decide between a spacer and a divider.
    items.value.forEachIndexed { index, uiModel ->
        TravelEditItem(index = index, uiModel = uiModel)
    }
    // The note appears only after items have loaded and when the caller asks for it.
    if (showNote) {
        Row(
            Mod.frame
                .background(color = Lux.colors.backgrounds.tag)
                .then(Mod.block),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            Icon(
                painter = painterResource(id = R.drawable.ic_info),
                contentDescription = null,
                modifier =
                    Mod.stick,
            )
            // This uiModel is the page model again, because the note sits outside the item loop.
            Text(
                uiModel.note,
                Mod.bezel,
                style = LuxStyle.body2,
            )
        }
    }
}

@Composable
private fun TravelEditItem(index: Int, uiModel: TravelEditItemUiModel) {
    // Only the first row gets a spacer above it, so dividers appear only between rows: four items
    // give one spacer and three dividers.
    if (index == 0) {
        Spacer(modifier = Mod.stick)
    } else {
        Divider(
            modifier = Mod.brick,
        )
    }
    // Clickable comes before Mod.frame in the chain, so the click target also covers whatever
    // Mod.frame adds.
    FullWidthRow(
        Modifier.clickable(onClick = uiModel.onClick).then(Mod.frame),
    ) {
        Column {
            Text(
                uiModel.title,
                style = LuxStyle.bodyMedium,
            )
            Text(
                uiModel.subtitle,
                style = LuxStyle.body2Lite,
            )
        }
        Icon(
            painter = painterResource(id = R.drawable.ic_preference_arrow_right),
            contentDescription = null,
        )
    }
}

/**
 * The preview hides the note and builds each subtitle from the item's index, so the third entry
 * reads "2 selected".
 */
@Preview
@Composable
private fun TravelEditPreview() {
    Column {
        TravelEditView(
            uiModel = TravelEditUiModel(
                onBack = {},
                title = stringResource(id = R.string.travel_edit_title),
                description = stringResource(id = R.string.travel_edit_description),
                items = MutableStateFlow(
                    listOf(
                        R.string.travel_edit_holiday_types,
                        R.string.travel_edit_destinations,
                        R.string.travel_edit_hotel_brands,
                        R.string.travel_edit_occupancy,
                    )
                        .mapIndexed { index: Int, resId: Int ->
                            TravelEditItemUiModel(
                                title = stringResource(id = resId),
                                subtitle = "$index selected",
                                onClick = {}
                            )
                        }
                ),
                note = stringResource(id = R.string.travel_edit_note)
            ),
            showNote = false,
        )
    }
}
