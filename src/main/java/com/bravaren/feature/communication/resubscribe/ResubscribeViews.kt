/*
 * Renders the resubscribe screen. ResubscribePage gets its view model from Koin with the
 * navigation model as a parameter and collects that view model's state. Once the state is
 * non-null, it draws ResubscribeView under a toolbar. ResubscribeView shows a banner, text, a
 * radio list of selections and action buttons. It keeps the chosen selection in its own remembered
 * state and hands it to the view model only when the primary button is pressed.
 */
package com.bravaren.feature.communication.resubscribe

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import com.cloudinary.Transformation
import com.bravaren.core.domain.model.ImageSpec
import com.bravaren.core.domain.model.analytics.SnowplowRemoteContext
import com.bravaren.core.domain.model.communication.CommAction
import com.bravaren.core.domain.model.communication.CommMessage
import com.bravaren.core.domain.model.communication.Resubscribe
import com.bravaren.core.domain.utils.asAnnotated
import com.bravaren.core.ui.components.Button
import com.bravaren.core.ui.components.LuxToolbar
import com.bravaren.core.ui.components.MarkdownText
import com.bravaren.core.ui.components.RadioImage
import com.bravaren.core.ui.components.TextWithLink
import com.bravaren.core.ui.components.createPainterForMedia
import com.bravaren.core.ui.model.LinkUiModel
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.Palette
import com.bravaren.core.ui.theme.Spacing
import com.bravaren.core.ui.theme.withoutFontPadding
import com.bravaren.core.ui.utils.CloudinaryUrlResolver
import com.bravaren.core.ui.utils.ImageUrlResolver
import com.bravaren.core.ui.utils.collectWhenStarted
import com.bravaren.feature.communication.R
import org.koin.androidx.compose.get
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf

/**
 * The resolver defaults to the CloudinaryUrlResolver that Koin provides. The view model is created
 * by Koin with navModel passed as its parameter.
 */
@Composable
fun ResubscribePage(
    navModel: Resubscribe,
    resolver: ImageUrlResolver = get<CloudinaryUrlResolver>(),
    model: ResubscribeViewModel = koinViewModel { parametersOf(navModel) },
) {
    // The state is nullable. While it is null, only the toolbar is drawn and the body is left out.
    val state by model.stateFlow.collectWhenStarted()
    Column(modifier = Modifier.fillMaxHeight()) {
        LuxToolbar(title = null, onBack = model::onExitAction)
        state?.let {
            // The Column's receiver is passed as scope so the body can use ColumnScope alignment.
            // The resolver is wrapped in a plain function, which is what lets the preview pass its
            // own lambda.
            ResubscribeView(
                scope = this,
                resubscribe = it,
                imageUrlResolver = { url, transformation ->
                    resolver.resolveImageUrl(url, transformation)
                },
                showLuxPlusVariant = model.showLuxPlusVariant,
                onPrimaryAction = model::onPrimaryAction,
                onSecondaryAction = model::onSecondaryAction,
            )
        }
    }
}

@Composable
private fun ResubscribeView(
    scope: ColumnScope,
    resubscribe: Resubscribe,
    imageUrlResolver: (String, Transformation<*>?) -> String,
    showLuxPlusVariant: Boolean,
    onPrimaryAction: (Resubscribe.Selection) -> Unit,
    onSecondaryAction: (CommAction) -> Unit,
) {
    val spacing = Spacing.triple
    // This holds the picked option. It stays null until the recommended option is preselected or
    // the user taps a row. The remember call has no key, so the value survives recompositions even
    // when resubscribe changes.
    val selectedState = remember { mutableStateOf<Resubscribe.Selection?>(null) }
    // This one color serves three places: the banner fill when there is no image, the recommended
    // tag's background and the recommended row's outer border.
    val borderColor = if (showLuxPlusVariant) Lux.colors.loyalty else Palette.greenPersian
    // The solid background is applied only when imageURL is null. When there is an image, the
    // Image below covers the Box instead.
    val backgroundModifier = resubscribe.imageURL?.let { Modifier } ?: Modifier.background(borderColor)
    Box(backgroundModifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
        resubscribe.imageURL?.let {
            // With matchParentSize and FillBounds, the image stretches to the Box. The Box's size
            // comes from the padded title, not from the image.
            Image(
                painter = createPainterForMedia(ImageSpec("", it), imageUrlResolver, ContentScale.FillBounds),
                contentDescription = null,
                modifier = Modifier.matchParentSize(),
            )
        }
        // The 64dp padding on all sides of the title sets the height of the banner.
        MarkdownText(
            resubscribe.title,
            modifier = Modifier.padding(64.dp).align(Alignment.Center),
            style = LuxStyle.pageHeading.copy(color = Lux.colors.primaryOnDarkSurface),
        )
    }
    Spacer(Mod.stick)
    Text(
        text = resubscribe.description,
        modifier = Mod.brick,
        style = LuxStyle.subHeadingMedium,
    )
    // The terms line appears only when termsAndConditions is non-null. That value becomes the
    // link's url.
    resubscribe.termsAndConditions?.let {
        TextWithLink(
            text = stringResource(R.string.resubscribe_terms_apply).asAnnotated(),
            link = LinkUiModel(
                text = stringResource(R.string.resubscribe_terms),
                url = it,
            ),
            modifier = Mod.block,
            style = LuxStyle.subscript,
        )
    }
    Spacer(Mod.stick)
    // Each selection sits in a Box so the recommended tag can overlap the top edge of the row.
    resubscribe.selections.forEachIndexed { index, selection ->
        Box(Mod.brick.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
            var rowModifier: Modifier = Modifier
            // Only a first item whose isDefault is true gets the tag and the preselection. A
            // default at index 1 or later gets neither. In the preview, the first option qualifies
            // and the second does not.
            if (index == 0 && selection.isDefault == true) {
                // zIndex 1 draws the tag above the row and its borders. The horizontal padding
                // moves it in from the left edge.
                Text(
                    text = stringResource(R.string.resubscribe_recommended),
                    modifier = Modifier
                        .zIndex(1f)
                        .padding(horizontal = Spacing.double)
                        .align(Alignment.TopStart)
                        .background(borderColor)
                        .then(Mod.bezel),
                    style = LuxStyle.tagMedium.withoutFontPadding().copy(color = Lux.colors.primaryOnDarkSurface),
                )
                // Preselect the recommended option until the user picks one
                if (selectedState.value == null) {
                    // This write happens during composition, but only while nothing is selected.
                    // After a tap, the user's choice is never overwritten.
                    selectedState.value = selection
                }
                // The row is pushed down by half of the triple spacing so the tag straddles its
                // top edge. The colored border then sits outside the divider border.
                rowModifier = rowModifier
                    .padding(top = spacing / 2)
                    .border(1.dp, borderColor)
            }
            // Both a click on the whole row and a click on the RadioImage store the same
            // selection, so either one selects the option.
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
                modifier = rowModifier
                    .fillMaxWidth()
                    .border(1.dp, Lux.colors.primaryDivider)
                    .clickable { selectedState.value = selection },
            ) {
                // The radio is on when the stored selection equals this selection.
                RadioImage(
                    selected = selectedState.value == selection,
                    modifier = Mod.stick,
                    onSelect = {
                        selectedState.value = selection
                    },
                )
                // The title is optional. The label is always drawn, as markdown.
                Column(modifier = Modifier.padding(vertical = Spacing.double)) {
                    selection.title?.let {
                        Text(text = it, style = LuxStyle.bodyMedium)
                    }
                    MarkdownText(selection.label, style = LuxStyle.body2)
                }
            }
        }
    }
    Spacer(Mod.stick)
    // The primary button appears only when primaryAction is present. Only its label is used here;
    // the action object is not passed on.
    resubscribe.primaryAction?.let {
        // The remember is keyed on the state holder and the callback, so the click lambda is
        // reused across recompositions. The selection is read when the click happens, not when the
        // button is composed.
        val handleClick = remember(selectedState, onPrimaryAction) {
            {
                val selection = selectedState.value
                // If no option has been chosen (no default on the first item and no tap), a click
                // does nothing.
                if (selection != null) {
                    onPrimaryAction(selection)
                }
            }
        }
        Button.Primary(
            size = Button.Size.Large,
            text = it.label,
            modifier = Mod.block.fillMaxWidth(),
            onClick = handleClick,
        )
    }
    // Unlike the primary button, the secondary button passes its CommAction itself to the
    // callback.
    resubscribe.secondaryAction?.let {
        Button.Tertiary(
            size = Button.Size.Large,
            text = it.label,
            modifier = with(scope) { Mod.block.align(Alignment.CenterHorizontally) },
            onClick = { onSecondaryAction(it) },
        )
    }
    Spacer(Mod.stick)
}

/**
 * The sample has the first option marked as default, so the preview shows the recommended tag and
 * the preselected radio. The image resolver ignores both of its arguments.
 */
@Preview(showBackground = true)
@Composable
private fun ResubscribePreview() {
    Column {
        // ResubscribeView is called directly, with no-op callbacks, so no view model or Koin
        // lookup is needed.
        ResubscribeView(
            scope = this,
            resubscribe = Resubscribe(
                "general",
                "_Our best offers_  \ndelivered to you",
                null,
                "Don't miss out on our best deals!\nSubscribe today.",
                "https://travel-shop.example/terms-and-conditions",
                "https://images.travel-shop.example/q_auto:best,c_scale,w_640/ykvv8uhtmhu5hegw0ejm.webp",
                listOf(
                    Resubscribe.Selection(
                        title = "Never miss an offer",
                        label = "Enjoy all our top offers delivered straight to you",
                        value = "personalised",
                        isDefault = true,
                        confirmationEvent = SnowplowRemoteContext(
                            schema = "",
                            content = "",
                        ),
                    ),
                    Resubscribe.Selection(
                        title = "Just personalised offers",
                        label = "Only receive offers that match your preferences",
                        value = "personalised-weekly",
                        confirmationEvent = SnowplowRemoteContext(
                            schema = "",
                            content = "",
                        ),
                    ),
                ),
                CommMessage(
                    icon = null,
                    title = null,
                    message = "",
                ),
                SnowplowRemoteContext(
                    schema = "",
                    content = "",
                ),
                CommAction(
                    type = "primary",
                    label = "Subscribe",
                ),
                CommAction(
                    type = "secondary",
                    label = "Manage preferences",
                ),
                CommAction(
                    type = "exit",
                    label = "No thanks",
                ),
            ),
            imageUrlResolver = { _, _ -> "" },
            onPrimaryAction = {},
            onSecondaryAction = {},
            showLuxPlusVariant = false,
        )
    }
}
