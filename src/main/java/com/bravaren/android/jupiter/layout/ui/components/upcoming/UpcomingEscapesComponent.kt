/*
 * Shows a horizontally scrolling strip of upcoming-escape cards, driven by a view model.
 * RenderUpcomingEscapesBlock reads the view model's uiModel through collectWhenStarted and asks
 * for a refresh once when it enters composition. It draws nothing while loading or when the list
 * is null or empty. Otherwise it draws a header with a title and a view-all button, then a LazyRow
 * that passes each entry and one shared URL resolver to RenderUpcomingEscape. Each card sizes
 * itself against the row, crops its image under a darkening gradient, and sends taps and
 * visibility timing to callbacks held in its UI model.
 */
package com.bravaren.android.jupiter.layout.ui.components.upcoming

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.bravaren.android.jupiter.analytics.onVisibleForPeriod
import com.bravaren.android.jupiter.layout.R
import com.bravaren.android.jupiter.layout.model.UpcomingEscapeUiModel
import com.bravaren.android.jupiter.layout.viewmodel.UpcomingEscapesViewModel
import com.bravaren.core.ui.HorizontalSpacer
import com.bravaren.core.ui.components.Button
import com.bravaren.core.ui.components.FullWidthRow
import com.bravaren.core.ui.components.createPainterForMedia
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.Spacing
import com.bravaren.core.ui.utils.CloudinaryUrlResolver
import com.bravaren.core.ui.utils.collectWhenStarted
import org.koin.androidx.compose.koinViewModel
import org.koin.core.context.GlobalContext

/**
 * A FULL_WIDTH card spans the whole LazyRow width, while any other card takes 0.9 of it and leaves
 * a tenth free.
 */
private const val FULL_FRACTION = 1F
private const val PARTIAL_FRACTION = 0.9F

/**
 * Compose reads these colors as ARGB, so the tint runs from fully transparent at the top to about
 * 60% opacity midway and 80% at the bottom, keeping the light text readable over the image.
 */
private val BRUSH_GRADIENT = Brush.verticalGradient(
        colorStops = *arrayOf(
                0.0f to Color(0x00363A45),
                0.5f to Color(0x99363A45),
                1.0f to Color(0xCC363A45)
        )
)

private val IMAGE_HEIGHT = 130.dp

@Composable
fun RenderUpcomingEscapesBlock(
        model: UpcomingEscapesViewModel = koinViewModel()
) {
    val state = model.uiModel.collectWhenStarted()
    // The resolver is looked up in Koin's root scope once and kept by remember, so recomposition
    // does not repeat the lookup and every card shares one instance.
    val resolver = remember { GlobalContext.get().scopeRegistry.rootScope.get<CloudinaryUrlResolver>() }

    // The Unit key makes the refresh run once when the block enters composition, not on each
    // recomposition. It runs before the early returns below, so the refresh still starts while the
    // list is empty or loading.
    LaunchedEffect(Unit) { model.onRefresh() }

    // While loading, nothing is emitted, not even the header.
    if (state.value.loading) return
    // takeIf turns an empty list into null, so a single elvis return hides the whole block for
    // both null and empty.
    val upcomingEscapes = state.value.escapes?.takeIf { it.isNotEmpty() } ?: return

    Column(modifier = Mod.slab) {
        FullWidthRow(
                modifier = Mod.block
        ) {
            Text(
                    text = stringResource(R.string.upcoming_escapes),
                    style = LuxStyle.bodyMedium,
                    color = Lux.colors.mainContent
            )
            Button.Tertiary(
                    text = stringResource(R.string.upcoming_escapes_view_all),
                    textStyle = LuxStyle.body2.copy(color = Lux.colors.mainContent),
                    onClick = model::onViewAllClicked
            )
        }

        LazyRow(
                contentPadding = PaddingValues(horizontal = Spacing.double),
                horizontalArrangement = Arrangement.spacedBy(Spacing.double),
                modifier = Mod.stick.fillMaxWidth()
        ) {
            // Cards are built by position, and each index reads from the list captured in this
            // composition.
            items(upcomingEscapes.size) { i ->
                RenderUpcomingEscape(
                        itemScope = this,
                        model = upcomingEscapes[i],
                        resolver = resolver
                )
            }
        }
    }
}

@Composable
private fun RenderUpcomingEscape(
        itemScope: LazyItemScope,
        model: UpcomingEscapeUiModel,
        resolver: CloudinaryUrlResolver
) {
    // fillParentMaxWidth exists only on LazyItemScope, so the scope is passed in and entered with
    // `with`. For example, a 400dp parent gives a 400dp FULL_WIDTH card and 360dp for any other
    // size.
    val modifier = with(itemScope) {
        Modifier.fillParentMaxWidth(
                fraction = if (model.size == UpcomingEscapeUiModel.Size.FULL_WIDTH) FULL_FRACTION else PARTIAL_FRACTION
        )
    }
            .height(IMAGE_HEIGHT)
            .clickable {
                // A tap anywhere on the card calls the model's button callback, and the model's
                // own action is handed to onVisibleForPeriod.
                model.button.onClick()
            }
            .onVisibleForPeriod(action = model.onVisibleForPeriod)

    Box(
            contentAlignment = Alignment.TopStart,
            modifier = modifier
    ) {
        // The image fills the 130dp box, and Crop scales it to cover that box and trims the
        // overflow. The resolver's resolveImageUrl is passed to createPainterForMedia together
        // with model.image.
        Image(
                painter = createPainterForMedia(model.image, resolver::resolveImageUrl),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
        )

        // This column is declared after the image, so it draws on top of it. SpaceBetween keeps
        // the status tag at the top and the name and dates group at the bottom.
        Column(
                verticalArrangement = Arrangement.SpaceBetween,
                modifier = Modifier
                        .background(BRUSH_GRADIENT)
                        .fillMaxSize()
                        .then(Mod.frame)
        ) {
            // Because background comes before padding, the highlight color with its 2dp corners
            // also covers the horizontal padding around the status text.
            Text(
                    text = model.status,
                    style = LuxStyle.tagMedium,
                    modifier = Modifier
                            .background(Lux.colors.backgrounds.highlight, RoundedCornerShape(2.dp))
                            .padding(horizontal = Spacing.half)
            )

            Column {
                FullWidthRow {
                    // weight(1f) gives the name whatever width the chevron leaves, so a long name
                    // is cut with an ellipsis after two lines instead of pushing the icon out.
                    Text(
                            text = model.name,
                            color = Lux.colors.primaryOnDarkSurface,
                            style = LuxStyle.bodyMedium,
                            modifier = Modifier.weight(1f),
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 2
                    )

                    Icon(
                            painter = painterResource(id = R.drawable.ic_angle_right),
                            contentDescription = null,
                            tint = Lux.colors.primaryOnDarkSurface
                    )
                }

                // The calendar icon and the check-in/out text are centered against each other
                // vertically, with a half-spacing gap between them.
                Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start
                ) {
                    Icon(
                            painter = painterResource(id = R.drawable.ic_calendar),
                            contentDescription = null,
                            tint = Lux.colors.primaryOnDarkSurface
                    )

                    HorizontalSpacer(width = Spacing.half)

                    Text(
                            text = model.checkInOutDates,
                            style = LuxStyle.caption,
                            color = Lux.colors.primaryOnDarkSurface
                    )
                }
            }
        }
    }
}
