/*
 * Builds flat, transparent Material top app bars for screens. Each LuxToolbar overload passes its
 * slots to the private LuxTopAppBar row, which lays them out left to right: a leading back slot, a
 * weighted middle area that takes the leftover width, and trailing actions. BackButton puts a
 * Spacer sized by Mod.paver in place of a missing back action. CloseButton emits nothing when
 * there is no close action. TopBar does not use this row and instead fills Material's own title
 * and navigationIcon slots.
 */
package com.bravaren.core.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material.TopAppBar
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.bravaren.core.ui.R
import com.bravaren.core.ui.model.TopBarMenuUiModel
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.Palette
import com.bravaren.core.ui.theme.PreviewTheme
import com.bravaren.core.ui.theme.Spacing
import com.bravaren.core.ui.theme.withoutFontPadding

@Preview
@Composable
internal fun LuxToolbarPreview() = PreviewTheme {
    LuxToolbar(title = "Title Sample", onBack = {}, onClose = {})
}

/**
 * Fully slot-based variant in which the caller supplies the start, middle and end content.
 */
@Composable
fun LuxToolbar(
    startComposable: @Composable () -> Unit,
    contentComposable: @Composable ColumnScope.() -> Unit,
    endComposable: @Composable RowScope.() -> Unit
) {
    LuxTopAppBar {
        startComposable()
        // Weight 1f gives this column all the width the start and end slots leave free, which
        // pushes the end row to the trailing edge.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            contentComposable()
        }
        // End items are top-aligned and spaced Spacing.half apart.
        Row(
            horizontalArrangement = Arrangement.spacedBy(Spacing.half),
            verticalAlignment = Alignment.Top
        ) {
            endComposable()
        }
    }
}

@Composable
fun LuxToolbar(
    title: String? = null,
    onBack: (() -> Unit)? = null,
    onClose: (() -> Unit)? = null,
    menu: TopBarMenuUiModel? = null,
) {
    LuxTopAppBar {
        // The order fixes the layout: back, weighted title, then close and menu at the trailing
        // edge.
        BackButton(onBack)
        TitleContent(title)
        CloseButton(onClose)
        TopBarMenu(model = menu)
    }
}

@Composable
fun LuxToolbar(
    title: String? = null,
    onBack: (() -> Unit)? = null,
    endComposable: @Composable RowScope.() -> Unit,
) {
    LuxTopAppBar {
        BackButton(onBack)
        TitleContent(title)
        Row(
            horizontalArrangement = Arrangement.spacedBy(Spacing.half),
            verticalAlignment = Alignment.Top
        ) {
            endComposable()
        }
    }
}

@Composable
fun LuxToolbar(
    onBack: (() -> Unit)? = null,
    onClose: (() -> Unit)? = null,
    content: (@Composable () -> Unit)? = null
) {
    LuxTopAppBar {
        BackButton(onBack)
        // The box keeps its weight even when content is null, so CloseButton stays at the end.
        Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
            content?.invoke()
        }
        CloseButton(onClose)
    }
}

/**
 * The bar is transparent with zero elevation, so the screen background shows through and no shadow
 * is drawn. Padding is Spacing.half at the start, Spacing.normal at the end, and zero vertically.
 */
@Composable
private fun LuxTopAppBar(content: @Composable RowScope.() -> Unit) = TopAppBar(
    backgroundColor = Color.Transparent,
    elevation = 0.dp,
    contentPadding = PaddingValues(Spacing.half, 0.dp, Spacing.normal, 0.dp),
    content = content
)

@Composable
internal fun BackButton(onBack: (() -> Unit)?) {
    if (onBack != null) {
        Button.IconButton(
            icon = R.drawable.ic_back, onClick = onBack
        )
    } else {
        // The spacer holds the leading slot when there is no back action.
        Spacer(Mod.paver)
    }
}

@Composable
internal fun CloseButton(onClose: (() -> Unit)?) {
    // Unlike BackButton, a null onClose leaves no placeholder at all.
    if (onClose != null) {
        Button.IconButton(
            icon = R.drawable.ic_cross, onClick = onClose
        )
    }
}

@Composable
fun LuxToolbarTitle(title: String) {
    // The title stays on one line and is cut with an ellipsis when it is wider than the space it
    // gets.
    Text(
        text = title,
        color = Lux.colors.mainContent,
        textAlign = TextAlign.Center,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
        style = LuxStyle.bodyMedium.withoutFontPadding()
    )
}

@Composable
private fun RowScope.TitleContent(title: String?) {
    // The weighted box is laid out even for a null title, so the trailing buttons do not shift.
    Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
        if (title != null) {
            LuxToolbarTitle(title = title)
        }
    }
}

/**
 * Uses Material's title and navigation slots with Palette.black100 as the content colour. The
 * navigation slot stays empty when onBack is null.
 */
@Composable
fun TopBar(
    onBack: (() -> Unit)? = null,
    title: (@Composable () -> Unit)? = null,
) = TopAppBar(
    title = {
        if (title != null) {
            title()
        }
    },
    navigationIcon = {
        if (onBack != null) {
            Button.IconButton(
                icon = R.drawable.ic_back,
                onClick = onBack
            )
        }
    },
    backgroundColor = Color.Transparent,
    contentColor = Palette.black100,
    elevation = 0.dp,
)
