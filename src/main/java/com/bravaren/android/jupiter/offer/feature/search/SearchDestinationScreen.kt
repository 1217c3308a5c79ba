/*
 * Lets the user type a destination query, shows suggestion lists and reports which suggestion was
 * picked. SearchDestinationScreen collects the view model's flows into Compose state and hands
 * plain values and callbacks to RenderSearchDestinationScreen. That composable draws the back
 * button, the focused text field and one lazy list holding recent, matching and popular sections.
 * Each row is drawn by DestinationSuggestionItem through renderSuggestions; highlightSearchTerm
 * bolds the typed text and typeIndicator feeds the caption. Text edits and picks flow back to the
 * view model through updateSearchTerm, and onScreenPresented is called once when the screen first
 * enters composition.
 */
package com.bravaren.android.jupiter.offer.feature.search

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.bravaren.android.jupiter.offer.R
import com.bravaren.android.jupiter.offer.feature.search.vm.SearchDestinationViewModel
import com.bravaren.core.domain.model.search.Format
import com.bravaren.core.domain.model.search.SearchType
import com.bravaren.core.domain.model.search.TypeAheadSuggestion
import com.bravaren.core.ui.LoadingIndicator
import com.bravaren.core.ui.components.ClearableTextInputField
import com.bravaren.core.ui.components.FullWidthRow
import com.bravaren.core.ui.search.iconResId
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.Paddings
import com.bravaren.core.ui.theme.Palette
import com.bravaren.core.ui.theme.PreviewTheme
import com.bravaren.core.ui.theme.Spacing
import java.util.Locale
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel

@Composable
fun SearchDestinationScreen(
    onSearchSuggestionSelected: (TypeAheadSuggestion) -> Unit,
    onBackButtonPressed: () -> Unit,
    model: SearchDestinationViewModel = koinViewModel()
) {
    // A Unit key makes this run once per entry into composition, not on every recomposition.
    LaunchedEffect(Unit) { model.onScreenPresented() }

    val searchTerm = model.searchTermTextFieldState.collectAsState()
    val searchSuggestions = model.searchSuggestions.collectAsState()
    // This is the Flow overload of collectAsState, which needs a starting value. Until the first
    // emission the list is empty, so the recent section stays hidden.
    val recentSuggestions = model.recentSuggestions.collectAsState(initial = emptyList())
    val popularSuggestions = model.popularSuggestions.collectAsState()
    val uiModel = model.uiModel.collectAsState()

    // Coroutines launched from this scope are cancelled when the screen leaves composition, so
    // pending term updates do not outlive it.
    val coroutineScope = rememberCoroutineScope()
    // On a pick, the field text is replaced with the suggestion's name in a new coroutine. The
    // caller's callback runs right away, without waiting for that coroutine.
    RenderSearchDestinationScreen(
        model = uiModel.value,
        value = searchTerm.value,
        onSearchTermChanged = { coroutineScope.launch { model.updateSearchTerm(it) } },
        recentSuggestions = recentSuggestions.value,
        popularSuggestions = popularSuggestions.value,
        suggestions = searchSuggestions.value,
        onSearchSuggestionSelected = {
            coroutineScope.launch { model.updateSearchTerm(TextFieldValue(it.name)) }
            onSearchSuggestionSelected(it)
        },
        onBackButtonPressed = onBackButtonPressed
    )
}

@Preview
@Composable
private fun PreviewRenderSearchDestinationScreen_Success() {
    PreviewTheme {
        RenderSearchDestinationScreen(
            model = SearchDestinationUiModel(SearchDestinationUiModel.State.Idle),
            value = TextFieldValue("Paris"),
            onSearchTermChanged = {},
            recentSuggestions = listOf(
                PreviewData.previewSuggestion2,
                PreviewData.previewSuggestion3
            ),
            suggestions = listOf(PreviewData.previewSuggestion1, PreviewData.previewSuggestion2),
            onSearchSuggestionSelected = {},
            popularSuggestions = emptyList()
        )
    }
}

/**
 * Shows the no-matches case. With text "z" the recent section is hidden because the field is not
 * empty, and the empty suggestions list produces the message instead of rows.
 */
@Preview
@Composable
private fun PreviewRenderSearchDestinationScreen_Empty() {
    PreviewTheme {
        RenderSearchDestinationScreen(
            model = SearchDestinationUiModel(SearchDestinationUiModel.State.Idle),
            value = TextFieldValue("z"),
            onSearchTermChanged = {},
            recentSuggestions = listOf(PreviewData.previewSuggestion2),
            suggestions = emptyList(),
            onSearchSuggestionSelected = {},
            popularSuggestions = emptyList()
        )
    }
}

/**
 * Stateless and driven only by its arguments. For suggestions, null means the matches section is
 * left out, while an empty list shows the no-matches message. A null popular list likewise hides
 * that section.
 */
@Composable
internal fun RenderSearchDestinationScreen(
    model: SearchDestinationUiModel,
    value: TextFieldValue,
    onSearchTermChanged: (TextFieldValue) -> Unit,
    recentSuggestions: List<TypeAheadSuggestion>,
    popularSuggestions: List<TypeAheadSuggestion>?,
    suggestions: List<TypeAheadSuggestion>?,
    onSearchSuggestionSelected: (TypeAheadSuggestion) -> Unit,
    onBackButtonPressed: () -> Unit = {}
) {
    Column(verticalArrangement = Arrangement.Center) {
        val focusRequester = remember { FocusRequester() }
        // Focus is requested once when first composed, so the field is active as soon as the
        // screen opens. Nothing needs undoing on dispose.
        DisposableEffect(key1 = Unit, effect = {
            focusRequester.requestFocus()
            onDispose { }
        })
        FullWidthRow {
            IconButton(onClick = onBackButtonPressed) {
                Icon(
                    painter = painterResource(id = R.drawable.ic_arrow_back),
                    contentDescription = null
                )
            }
            val label = stringResource(R.string.search_destination)
            Box(
                modifier = Modifier.padding(end = Paddings.standard),
                contentAlignment = Alignment.TopStart
            ) {
                // The keyboard Done action picks the first current suggestion, taking the same
                // path as a tap. If suggestions is null or empty, Done does nothing.
                ClearableTextInputField(
                    value = value,
                    modifier = Modifier
                        .fillMaxWidth()
                        .focusRequester(focusRequester),
                    keyboardOptions = KeyboardOptions(
                        capitalization = KeyboardCapitalization.Sentences, imeAction = ImeAction.Done
                    ),
                    keyboardActions = KeyboardActions(
                        onDone = { suggestions?.firstOrNull()?.let { onSearchSuggestionSelected(it) } }
                    ),
                    onValueChange = onSearchTermChanged,
                    label = label
                )
            }
        }
        Spacer(Mod.stick)
        // The spinner sits above the list and does not replace it, so stale rows stay visible
        // while loading.
        if (model.state == SearchDestinationUiModel.State.Loading) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(Spacing.double),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) { LoadingIndicator() }
        }

        // Recent searches appear only while the field is empty. Typing "Paris" hides them, and
        // clearing the field brings them back.
        LazyColumn {
            // recent searches are shown in reverse of their stored order
            if (recentSuggestions.isNotEmpty() && value.text.length == 0) {
                item { SectionHeader(stringResource(id = R.string.recent_searches)) }
                renderSuggestions(recentSuggestions.reversed(), null, onSearchSuggestionSelected)
            }

            // Only this section passes the typed text down, so only matching rows get bold
            // highlighting.
            if (suggestions != null) {
                if (suggestions.isEmpty()) {
                    item {
                        Text(
                            text = stringResource(id = R.string.no_matches_found, value.text),
                            style = LuxStyle.control,
                            color = Palette.black100,
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(vertical = Spacing.double),
                            textAlign = TextAlign.Center
                        )
                    }
                } else {
                    renderSuggestions(suggestions, value.text, onSearchSuggestionSelected)
                }
            }

            // Popular destinations show whenever the list is present and non-empty, whatever the
            // typed text, and always come after the matches.
            if (popularSuggestions != null && popularSuggestions.isNotEmpty()) {
                item {
                    SectionHeader(stringResource(R.string.popular_destinations))
                }
                renderSuggestions(
                    suggestions = popularSuggestions,
                    searchTerm = null,
                    onSearchSuggestionSelected
                )
            }
        }
    }
}

@Composable
private fun SectionHeader(text: String) {
    Text(
        text = text,
        modifier = Modifier.padding(start = Spacing.double, top = Spacing.double),
        style = LuxStyle.categoryHeading,
    )
}

/**
 * Fixed sample suggestions covering the destination, hotel and anywhere types, used only by the
 * previews.
 */
private object PreviewData {
    val previewSuggestion1 = TypeAheadSuggestion(
        id = "ChIJp1yg7sK60kwRCysU1z20c20",
        name = "Sydenham, ON, Canada",
        searchType = SearchType.Destination,
        format = Format("Sydenham", "ON, Canada"),
    )
    val previewSuggestion2 = TypeAheadSuggestion(
        id = "bedbank:9a6a636a-f1d3-4bd3-8c0e-8a2080e9be61",
        name = "Shangri-La Sydney",
        searchType = SearchType.Hotel,
        format = Format("Shangri-La Sydney", "New South Wales, Australia"),
    )
    val previewSuggestion3 = TypeAheadSuggestion(
        id = "anywhere",
        name = "Anywhere",
        searchType = SearchType.Anywhere,
        format = Format("Anywhere", null),
    )
}

/**
 * Adds one lazy item per suggestion, looked up by index. A null searchTerm means rows are drawn
 * without highlighting.
 */
private fun LazyListScope.renderSuggestions(
    suggestions: List<TypeAheadSuggestion>,
    searchTerm: String?,
    onSearchSuggestionSelected: (TypeAheadSuggestion) -> Unit
) {
    // No keys are given, so rows are identified by their position in the list.
    items(suggestions.size) {
        DestinationSuggestionItem(
            suggestions[it],
            searchTerm,
            onSearchSuggestionSelected
        )
    }
}

/**
 * "Call" does not occur in "Sydenham", so indexOf returns -1 and the main text renders with no
 * bold span.
 */
@Preview
@Composable
fun PreviewDestinationSuggestionItem() {
    PreviewTheme {
        DestinationSuggestionItem(
            PreviewData.previewSuggestion1,
            searchTerm = "Call",
            onSearchSuggestionSelected = { })
    }
}

@Composable
internal fun DestinationSuggestionItem(
    suggestion: TypeAheadSuggestion,
    searchTerm: String?,
    onSearchSuggestionSelected: (TypeAheadSuggestion) -> Unit
) {
    // The whole row is the tap target, and it passes the suggestion back unchanged.
    Row(
        modifier = Modifier.clickable { onSearchSuggestionSelected(suggestion) }.then(Mod.frame.fillMaxWidth()),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            painter = painterResource(id = suggestion.iconResId),
            contentDescription = null,
            modifier = Modifier.size(18.dp)
        )

        Spacer(Modifier.width(12.dp))

        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Only the main text goes through highlighting; the caption below is plain.
            val name = suggestion.format
            Text(
                text = highlightSearchTerm(
                    searchTerm = searchTerm,
                    fullText = name.mainText
                ),
                style = LuxStyle.control
            )

            val secondaryTextFromSuggestionType = suggestion.typeIndicator()

            // The caption joins the type indicator and secondary text with a bullet when both
            // exist and the secondary text differs from the main text. Otherwise it uses whichever
            // part remains. For previewSuggestion3 (Anywhere, null secondary text) the indicator
            // is empty and the last branch yields "".
            val additionalText =
                if (secondaryTextFromSuggestionType.isNotEmpty() && name.secondaryText != null && name.secondaryText != name.mainText) {
                    secondaryTextFromSuggestionType + " • " + name.secondaryText
                } else if (name.secondaryText != null && name.secondaryText != name.mainText) {
                    name.secondaryText.orEmpty()
                } else {
                    secondaryTextFromSuggestionType
                }

            // A blank caption is skipped so rows like the Anywhere one take a single line.
            if (additionalText.isNotBlank()) {
                Text(
                    text = additionalText,
                    style = LuxStyle.caption
                )
            }
        }
    }
}

/**
 * Destination suggestions show their destinationType's name, or nothing if it is null. Anywhere
 * shows nothing, and every other type shows its own name.
 */
fun TypeAheadSuggestion.typeIndicator(): String = when (searchType) {
    SearchType.Destination -> destinationType?.name ?: ""
    SearchType.Anywhere -> ""
    else -> searchType.name
}

@Composable
private fun highlightSearchTerm(searchTerm: String?, fullText: String): AnnotatedString {
    val builder = AnnotatedString.Builder()

    builder.append(fullText)
    // A null term returns the text unstyled. Surrounding spaces are trimmed, so " syd " matches
    // like "syd". An all-blank term trims to empty, indexOf then returns 0 and the span has zero
    // length, so nothing is bolded.
    val term = searchTerm?.trim() ?: return builder.toAnnotatedString()

    // Matching ignores case by lowercasing both strings with a fixed locale, and only the first
    // occurrence is styled. For term "syd" and text "Sydenham", startIndex is 0 and characters 0
    // to 3 ("Syd") become bold.
    val startIndex =
        fullText.lowercase(Locale.US).indexOf(term.lowercase(Locale.US))
    if (startIndex >= 0) {
        builder.addStyle(
            style = SpanStyle(
                color = Palette.black100,
                fontWeight = FontWeight.Bold
            ),
            start = startIndex,
            end = startIndex + term.length
        )
    }

    return builder.toAnnotatedString()
}
