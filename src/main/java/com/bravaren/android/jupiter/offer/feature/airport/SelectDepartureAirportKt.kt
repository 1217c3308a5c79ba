/*
 * Compose screens for searching and picking a departure airport. Both public entry points collect
 * the `filtered` and `selected` flows from a Koin-injected view model and feed them, along with
 * callbacks, into one shared private composable. That composable keeps only the typed query itself
 * and hands each edit to `filter`. It then shows either a lazy list of airports or an empty-result
 * message with a live chat link. The modal commits an airport as soon as a row is tapped. The page
 * only marks the row and commits through a Continue button.
 */
package com.bravaren.android.jupiter.offer.feature.airport

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.foundation.clickable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.bravaren.core.domain.model.Airport
import com.bravaren.core.ui.R
import com.bravaren.core.ui.VerticalSpacer
import com.bravaren.core.ui.components.Button
import com.bravaren.core.ui.components.FullWidthRow
import com.bravaren.core.ui.components.ClearableTextInputField
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.Spacing
import org.koin.androidx.compose.get

/**
 * Modal variant: a row tap calls `select` and then `onAirportSelected`, so one tap both marks and
 * commits the airport, and no confirm button is needed.
 */
@Composable
fun SelectDepartureAirportModal(model: SelectDepartureModalViewModel = get()) {
    // `collectAsState` recomposes this function whenever the model emits a new list or selection,
    // and the delegated values are read fresh on each pass.
    val filtered by model.filtered.collectAsState()
    val selected by model.selected.collectAsState()
    SelectDepartureAirport(
        filtered = filtered,
        selected = selected,
        filter = model::filter,
        select = {
            model.select(it)
            model.onAirportSelected(it)
        },
        preselectDefault = model::preselectDefault,
        liveChat = model::liveChat,
        goBack = model::onCancel
    )
}

/**
 * Page variant: a row tap only calls `select`, and the choice is committed later by the bottom
 * button.
 */
@Composable
fun SelectDepartureAirportPage(model: SelectDeparturePageViewModel = get()) {
    val filtered by model.filtered.collectAsState()
    val selected by model.selected.collectAsState()

    ConstraintLayout(
        modifier = Modifier.fillMaxSize()
    ) {
        // `route` holds the search content and `cta` holds the bottom button block, which is
        // pinned to the parent's bottom edge.
        val (route, cta) = createRefs()
        Box(
            modifier = Modifier
                .constrainAs(cta) {
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                    bottom.linkTo(parent.bottom)
                },
        ) {
            Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Divider(
                    modifier = Mod.stick
                )
                // The button stays disabled while `selected` is null, so its click passes whatever
                // airport is selected at that moment to `onAirportSelected`.
                Button.Primary(
                    size = Button.Size.Large,
                    text = stringResource(R.string.departure_airport_continue),
                    modifier = Mod.block.fillMaxWidth(),
                    enabled = selected != null,
                    onClick = {
                        model.onAirportSelected(selected)
                    }
                )
                VerticalSpacer(height = Spacing.normal)
            }
        }
        // Stretching from the parent's top to the top of `cta` with `fillToConstraints` gives this
        // box exactly the height between them, so the list ends above the button instead of
        // running under it.
        Box(
            modifier = Modifier.constrainAs(route) {
                start.linkTo(parent.start)
                top.linkTo(parent.top)
                end.linkTo(parent.end)
                bottom.linkTo(cta.top)
                height = Dimension.fillToConstraints
            }
        ) {
            SelectDepartureAirport(
                filtered = filtered,
                selected = selected,
                filter = model::filter,
                select = model::select,
                preselectDefault = model::preselectDefault,
                liveChat = model::liveChat,
                goBack = model::onCancel
            )
        }
    }
}


/**
 * Takes all airport data as parameters and reports changes through callbacks; the query text is
 * the only state it keeps.
 */
@Composable
private fun SelectDepartureAirport(
    filter: (String) -> Unit,
    select: (Airport) -> Unit,
    preselectDefault: () -> Unit,
    liveChat: (Context) -> Unit,
    filtered: List<Airport>,
    selected: Airport?,
    goBack: () -> Unit
) {
    val textFieldFocusRequester = FocusRequester()
    val keyboardController = LocalSoftwareKeyboardController.current
    // The context is read here because the live chat click lambda is not composable and cannot
    // read `LocalContext` itself.
    val context = LocalContext.current
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Holding a `TextFieldValue` rather than a plain string keeps the cursor and selection
        // across edits; it starts empty with the cursor at position 0.
        var userInput by remember {
            mutableStateOf(
                TextFieldValue(
                    text = "",
                    selection = TextRange.Zero
                )
            )
        }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(end = Spacing.double, top = Spacing.normal),
            verticalAlignment = Alignment.CenterVertically
        ) {
            IconButton(onClick = goBack) {
                Icon(imageVector = Icons.Filled.ArrowBack, contentDescription = null)
            }
            // Each edit stores the whole value locally but passes only its text to `filter`, so
            // the model decides which airports appear and nothing is filtered here.
            ClearableTextInputField(
                value = userInput,
                modifier = Modifier
                    .fillMaxWidth()
                    .focusRequester(textFieldFocusRequester),
                keyboardOptions = KeyboardOptions(
                    capitalization = KeyboardCapitalization.Words,
                    autoCorrect = false,
                    keyboardType = KeyboardType.Text
                ),
                onValueChange = {
                    userInput = it
                    filter(it.text)
                },
                label = stringResource(id = R.string.departure_airport_title),
            )
        }
        Column(
            modifier = Modifier.then(Mod.block),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            VerticalSpacer(height = Spacing.normal)
            // An empty list shows the no-result message built from the current query; for example,
            // typing "xyz" with no matches passes "xyz" into the first message line.
            if (filtered.isEmpty()) {
                EmptyResult(
                    userInput = userInput.text,
                    onLiveChatClicked = { liveChat(context) }
                )
            } else {
                Result(
                    airports = filtered,
                    selected = selected,
                    select = select
                )
            }
        }
    }

    // Keyed on `Unit`, this runs once each time the screen enters composition. `filter("")` first
    // resets the model's query to match the empty field, then the default is preselected. Focus is
    // requested last, after the first composition has attached the requester to the field.
    LaunchedEffect(Unit) {
        filter("")
        preselectDefault()
        textFieldFocusRequester.requestFocus()
    }

    // Hides the soft keyboard when the screen leaves composition; the controller can be null,
    // hence the safe call.
    DisposableEffect(Unit) {
        onDispose {
            keyboardController?.hide()
        }
    }
}

@Composable
private fun Result(
    airports: List<Airport>,
    selected: Airport?,
    select: (Airport) -> Unit
) {
    LazyColumn(
        modifier = Modifier.fillMaxWidth()
    ) {
        // Adds one row per airport in the order the model supplied, each handed the same `select`
        // callback and current selection.
        items(airports) { airport ->
            SelectDepartureAirportResultItem(
                airport = airport,
                select = select,
                selected = selected
            )
        }
    }
}

/**
 * One airport row: tapping it selects the airport; the selected one carries a check mark.
 */
@Composable
private fun SelectDepartureAirportResultItem(
    airport: Airport,
    select: (Airport) -> Unit,
    selected: Airport?
) {
    // `clickable` comes before `padding`, so the tappable area includes the vertical padding. The
    // row's visuals come from `SelectDepartureAirportRowContent`, whose `Content` is invoked
    // inside `run`.
    FullWidthRow(
        modifier = Modifier
            .clickable { select(airport) }
            .padding(vertical = Spacing.double),
    ) { SelectDepartureAirportRowContent(airport, selected).run { Content() } }
}

/**
 * Shown in place of the list when filtering leaves no airports; offers the live chat link as the
 * way forward.
 */
@Composable
private fun EmptyResult(
    userInput: String,
    onLiveChatClicked: () -> Unit
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The current query is passed as a format argument to the first message string.
        Text(
            text = stringResource(
                id = R.string.departure_airport_empty_1,
                userInput
            ),
            style = LuxStyle.bodyLite
        )
        VerticalSpacer(height = Spacing.normal)
        Text(
            text = stringResource(id = R.string.departure_airport_empty_2),
            modifier = Modifier.fillMaxWidth(),
            style = LuxStyle.bodyLite,
            textAlign = TextAlign.Center
        )
        VerticalSpacer(height = Spacing.normal)
        Text(
            text = stringResource(id = R.string.departure_airport_empty_3),
            modifier = Modifier.fillMaxWidth(),
            style = LuxStyle.bodyLite,
            textAlign = TextAlign.Center
        )
        VerticalSpacer(height = Spacing.normal)
        // The annotated text holds one plain appended string with no spans, and the click ignores
        // the character offset, so a tap anywhere on the text triggers `onLiveChatClicked`.
        ClickableText(
            text = buildAnnotatedString {
                append(stringResource(id = R.string.departure_airport_empty_chat))
            },
            style = LuxStyle.controlLink,
            onClick = {
                onLiveChatClicked()
            }
        )
    }
}
