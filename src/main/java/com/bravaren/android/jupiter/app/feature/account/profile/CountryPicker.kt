/*
 * Shows a full-screen country picker: a top bar with a search field, then either a description or
 * an empty-results message, then a scrollable list of regions sorted by name. The given list goes
 * to a Koin-provided view model, and each search edit asks that view model to filter the same
 * list. The screen reads the filtered list and a UI state back through the view model's LiveData
 * with observeAsState. Tapping a row passes its region to onCountryPicked, and the top bar's back
 * action calls onCancel. Flag images are drawn with a Cloudinary URL resolver, also obtained from
 * Koin.
 */
package com.bravaren.android.jupiter.app.feature.account.profile

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Surface
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.cloudinary.Transformation
import com.bravaren.android.jupiter.app.R
import com.bravaren.core.domain.model.ImageSpec
import com.bravaren.core.domain.model.Region
import com.bravaren.core.ui.components.FullWidthRow
import com.bravaren.core.ui.components.TopBar
import com.bravaren.core.ui.components.createPainterForMedia
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Margins
import com.bravaren.core.ui.theme.Paddings
import com.bravaren.core.ui.theme.PreviewTheme
import com.bravaren.core.ui.utils.CloudinaryUrlResolver
import org.koin.androidx.compose.get
import org.koin.androidx.compose.koinViewModel

@Composable
fun CountryPicker(
    countries: List<Region>,
    settings: CountryPickerSettings,
    onCancel: () -> Unit,
    onCountryPicked: (Region) -> Unit,
) {
    // The resolver is resolved once here and handed to every row as a function reference, so rows
    // never look it up themselves.
    val cloudinaryUrlResolver: CloudinaryUrlResolver = get()

    // The search text is remembered across recompositions and shared: the top bar field writes it,
    // and the empty-results message reads it back.
    val searchText = remember { mutableStateOf(TextFieldValue("")) }
    val countryPickerViewModel = koinViewModel<CountryPickerViewModel>()
    // Keyed on the countries list, so init runs on first composition and again only when a list
    // that is not equal to the last one arrives, not on every recomposition.
    LaunchedEffect(countries) {
        countryPickerViewModel.init(countries)
    }

    Surface(modifier = Modifier
        .fillMaxSize()
        .background(Lux.colors.material.surface)) {
        Column {
            TopBar(onBack = onCancel) {
                CountryPickerTopBarContent(searchText, countryPickerViewModel, countries)
            }
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(start = Paddings.big, top = Paddings.big, end = Paddings.big),
            ) {
                // observeAsState yields null until the LiveData has a value, so uiState can be
                // null and filteredCountries can be null on the first frames.
                val uiState by countryPickerViewModel.uiState.observeAsState()
                val filteredCountries by countryPickerViewModel.countries.observeAsState()
                // Default shows the settings description and EmptyResults shows the two-line
                // message; any other state, including null, adds nothing above the list.
                when (uiState) {
                    CountryPickerViewModel.UiState.Default -> {
                        Text(
                            text = stringResource(settings.descriptionStringResourceId),
                            style = LuxStyle.subscriptLite,
                            modifier = Modifier.padding(bottom = Paddings.standard)
                        )
                    }
                    CountryPickerViewModel.UiState.EmptyResults -> {
                        Column(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            Spacer(modifier = Modifier.height(Margins.big))
                            // The current search text is formatted into the first line, so the
                            // message repeats exactly what the user typed.
                            val firstLine =
                                stringResource(R.string.country_picker_empty_1, searchText.value.text)
                            Text(firstLine, textAlign = TextAlign.Center, style = LuxStyle.bodyLite)
                            Spacer(modifier = Modifier.height(Margins.standard))
                            val secondLine = stringResource(R.string.country_picker_empty_2)
                            Text(secondLine, textAlign = TextAlign.Center, style = LuxStyle.bodyLite)
                        }
                    }
                    else -> Unit
                }
                // weight(1f) gives the list only the height left under the header, which gives
                // verticalScroll a bounded area. Every row is composed at once, not lazily.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)
                        .verticalScroll(rememberScrollState()),
                ) {
                    // Rows are re-sorted by name on every recomposition, so the view model's order
                    // doesn't matter. sortedBy is stable, so regions with equal names keep the
                    // view model's relative order. A null list draws no rows.
                    filteredCountries
                        ?.sortedBy { it.name }
                        ?.forEach {
                            CountryListItem(
                                region = it,
                                showCurrency = settings.showCurrency,
                                cloudinaryImageUrlResolveAction = cloudinaryUrlResolver::resolveImageUrl,
                                onClick = onCountryPicked
                            )
                        }
                }
            }
        }
    }
}

/**
 * One clickable row for a region: its flag and name on the leading side, and its currency code on
 * the trailing side if requested.
 */
@Composable
private fun CountryListItem(
    region: Region,
    showCurrency: Boolean,
    cloudinaryImageUrlResolveAction: (String, Transformation<*>?) -> String,
    onClick: (Region) -> Unit
) {
    FullWidthRow(modifier = Modifier
        .clickable { onClick(region) }
        .padding(vertical = Paddings.small)) {
        // The weighted inner row takes all free width, which pushes the optional currency code to
        // the row's end.
        Row(modifier = Modifier.weight(1f), verticalAlignment = Alignment.CenterVertically) {
            // The flag painter is built from the region's flag id and url, and URLs are resolved
            // through the passed Cloudinary function. The image has no content description and is
            // fixed at 10dp high.
            Image(
                painter = createPainterForMedia(
                    media = ImageSpec(
                        id = region.flag.id,
                        url = region.flag.url,
                    ),
                    imageUrlResolver = cloudinaryImageUrlResolveAction,
                ),
                null,
                modifier = Modifier.height(10.dp)
            )
            Spacer(modifier = Modifier.width(Margins.smallest))
            Text(
                text = region.name,
                color = Lux.colors.mainContent,
                style = LuxStyle.control
            )
        }
        if (showCurrency) {
            Text(text = region.currencyCode, style = LuxStyle.body2Lite)
        }
    }
}

@Preview
@Composable
fun CountryPickerPreview() {
    PreviewTheme {

    }
}

/** The search field in the top bar: each edit filters the countries in the view model. */
@Composable
private fun CountryPickerTopBarContent(
    searchText: MutableState<TextFieldValue>,
    countryPickerViewModel: CountryPickerViewModel,
    countries: List<Region>,
) {
    // Each change stores the new value first, then filters the full original countries list rather
    // than the previous result, so deleting characters widens the results again.
    TextField(
        value = searchText.value,
        onValueChange = {
            searchText.value = it
            countryPickerViewModel.performSearch(it.text, countries)
        },
        singleLine = true,
        modifier = Modifier.fillMaxWidth(),
        colors = TextFieldDefaults.textFieldColors(backgroundColor = Color.Transparent),
    )
}
