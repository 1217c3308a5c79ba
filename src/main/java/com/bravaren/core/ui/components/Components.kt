/*
 * Reusable Jetpack Compose pieces for rows, grids, radio toggles, icon lines, dots and lazy-list
 * tracking, styled through the app's theme objects. Several build on others: WeekDays uses
 * FullWidthRow, CheckedItem uses IconItem, GreenDotView uses DotView, and ScrollLazyColumn pairs
 * its list with MostVisibleEffect. The list effects read LazyListState layout info through
 * derivedStateOf, so callbacks fire only when the derived result changes rather than on every
 * scroll frame. TermsAndConditions sends markdown link taps to a caller callback by overriding
 * LocalUriHandler.
 */
package com.bravaren.core.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListItemInfo
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.material.IconToggleButton
import androidx.compose.material.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.platform.UriHandler
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp

import com.bravaren.core.ui.R
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.Palette
import com.bravaren.core.ui.theme.Spacing
import com.bravaren.core.ui.theme.withoutFontPadding

import kotlin.math.max
import kotlin.math.min

import kotlinx.coroutines.launch

import timber.log.Timber

/**
 * FullWidthRow always fills the width and by default spaces children with SpaceBetween, so two
 * children sit at opposite edges.
 */
@Composable
public fun FullWidthRow(
    modifier: Modifier = Modifier,
    horizontalArrangement: Arrangement.Horizontal = Arrangement.SpaceBetween,
    verticalAlignment: Alignment.Vertical = Alignment.CenterVertically,
    content: @Composable RowScope.() -> Unit,
): Unit = Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = horizontalArrangement,
        verticalAlignment = verticalAlignment,
    ) {
        content()
    }

/**
 * The first padding sits outside the background, leaving a 16dp margin around the banner colour;
 * the vertical 8dp padding after it falls inside the banner.
 */
@Composable
public fun DisclaimerBox(title: String, text: String): Unit = Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp)
            .background(Lux.colors.backgrounds.banner)
            .padding(vertical = 8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = title,
            style = LuxStyle.bodyMedium,
            modifier = Mod.block
        )
        RichMarkdownText(
            markdown = text,
            modifier = Mod.bucket
        )
    }

/**
 * Row that creates a fixed grid of items. If there is n items in the list, the final row
 * is padded out with [Spacer].
 */
@Composable
public fun <T> FixedVerticalGrid(items: List<T>, columns: Int, modifier: Modifier = Modifier, content: @Composable RowScope.(item: T) -> Unit) {
    // chunked needs columns of at least 1 and throws otherwise; 7 items in 3 columns gives rows of
    // 3, 3 and 1.
    items.chunked(columns).forEach { rows ->
        Row(modifier = modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
            @Suppress("MagicNumber")
            repeat(columns) { index ->
                if(rows.size > index)
                    content(rows[index])
                else
                    Spacer(Modifier.weight(1f))
            }
        }
    }
}

/**
 * Both the whole row and the inner image button report the flipped value, so a tap on either
 * toggles the same way.
 */
@Composable
public fun RadioText(modifier: Modifier, selected: Boolean, text: String, onSelect: (Boolean) -> Unit): Unit = Row(
        modifier = modifier.clickable { onSelect(!selected) },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        RadioImage(selected) { onSelect(!selected) }
        Text(text = text, style = LuxStyle.body2Medium)
    }

@Composable
public fun RadioImage(selected: Boolean, modifier: Modifier = Modifier, onSelect: (Boolean) -> Unit): Unit = IconToggleButton(
        checked = selected,
        onCheckedChange = onSelect,
        modifier = modifier,
    ) {
        Image(
            painter = painterResource(
                id = if (selected) Lux.drawables.checkboxSelected else Lux.drawables.checkboxUnselected
            ),
            contentDescription = null
        )
    }

/**
 * IconToggleButton passes the new checked state to onSelect, so tapping a selected button reports
 * false.
 */
@Composable
public fun RadioButton(selected: Boolean, onSelect: (Boolean) -> Unit, enabled: Boolean = true): Unit = IconToggleButton(
        checked = selected,
        onCheckedChange = onSelect,
        enabled = enabled,
    ) {
        Icon(
            painter = painterResource(
                id = if (selected) {
                    R.drawable.ic_radio_new_selected
                } else {
                    R.drawable.ic_radio_new_unselected
                }
            ),
            contentDescription = null,
        )
    }

/**
 * Shows one label per entry of the week_days_abbr string array, spread across the width by
 * FullWidthRow.
 */
@Composable
public fun WeekDays(modifier: Modifier = Modifier): Unit = FullWidthRow(
    content = {
        LocalContext.current.resources.getStringArray(R.array.week_days_abbr).forEach {
            Text(
                text = it,
                style = LuxStyle.body2Medium,
            )
        }
    },
    modifier = modifier
)

@Composable
public fun CheckedItem(
    inclusion: AnnotatedString,
    modifier: Modifier = Modifier,
    tint: Color = Lux.colors.iconTint,
): Unit = IconItem(
        icon = R.drawable.ic_checkmark,
        text = inclusion,
        modifier = modifier,
        iconColor = tint,
    )

@Composable
public fun IconItem(
    icon: Int?,
    text: AnnotatedString,
    modifier: Modifier = Modifier,
    iconColor: Color = Lux.colors.iconTint,
    textColor: Color = Lux.colors.primaryContent,
    isHighlighted: Boolean = false,
    useMarkdown: Boolean = false,
    textStyle: TextStyle = isHighlighted.let {
        if (it) LuxStyle.body2Medium else LuxStyle.body2
    },
): Unit = Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(Spacing.normal),
        verticalAlignment = Alignment.Top
    ) {
        // This shadows the parameter; textColor always replaces any colour already in the given
        // style.
        val textStyle = textStyle.withoutFontPadding().copy(
            color = textColor
        )
        // A null icon leaves only the text, which still starts at the row's left edge since no gap
        // is added.
        icon?.let {
            Icon(painter = painterResource(it), contentDescription = null, modifier = Modifier.size(14.dp), tint = iconColor,)
        }
        if (useMarkdown) {
            // Only the plain string goes to MarkdownText, so spans in the AnnotatedString are not
            // carried over on this path.
            MarkdownText(text = text.text, style = textStyle, modifier = Modifier.padding(top = 1.dp))
        } else {
            // Both branches use the same 1dp top padding, so switching useMarkdown does not shift
            // the text vertically.
            Text(
                text = text,
                style = textStyle,
                modifier = Modifier.padding(top = 1.dp),
            )
        }
    }

/**
 * Scrolling lazy column that effectively acts like the scrollTo function on a scrolling list.
 * The list will scroll to the index when it changes.
 */
@Composable
public fun <T> ScrollLazyColumn(modifier: Modifier, items: List<T>, scrollTo: Int, listener: (Int) -> Unit, cell: @Composable (T) -> Unit) {
    val state = rememberLazyListState()
    val coroutineScope = rememberCoroutineScope()

    LazyColumn(modifier = modifier, state = state) {
        // Items are built by index into the list, so the list passed in decides both count and
        // order.
        items(items.size) {
            cell(items[it])
        }
    }
    // The listener gets the index of the item covering most of the viewport, not the first visible
    // one.
    MostVisibleEffect(lazyListState = state) { listener(it) }

    // Keyed on scrollTo, so it runs on first composition and again each time the index changes,
    // not on every recomposition.
    LaunchedEffect(scrollTo) {
        // The scroll runs in the remembered composition scope rather than the effect's own scope,
        // so a new scrollTo value does not cancel a scroll already launched.
        coroutineScope.launch {
            state.scrollToItem(scrollTo)
        }
    }
}

/**
 * Reports the index of the item that covers the largest part of the viewport.
 * [onChange] is only called when that index changes, so small scrolls that keep the
 * same item most visible do not trigger it.
 */
@Composable
public fun MostVisibleEffect(lazyListState: LazyListState, onChange: (Int) -> Unit) {
    val mostVisibleItem by remember {
        derivedStateOf {
            // Offsets come from the same layout pass as the item offsets, so coverage is measured
            // in one coordinate system.
            val startOffset = lazyListState.layoutInfo.viewportStartOffset
            val endOffset = lazyListState.layoutInfo.viewportEndOffset

            var maxCoverage = 0
            var mostVisible: LazyListItemInfo? = null
            lazyListState.layoutInfo.visibleItemsInfo.forEach {
                // Clipping each item to the viewport: with a viewport of 0 to 1000, an item at
                // offset -200 with size 500 covers 300, and one at 300 with size 600 covers 600
                // and wins.
                val start = max(it.offset, startOffset)
                val end = min(it.offset + it.size, endOffset)
                Timber.v("mostVisibleItem[${it.index}], start: $start, end: $end")
                val coverage = end - start
                // The null check takes the first item even if its coverage is zero; the strict
                // less-than keeps the earlier item when two items tie.
                if (mostVisible == null || maxCoverage < coverage) {
                    mostVisible = it
                    maxCoverage = coverage
                }
            }
            mostVisible
        }
    }
    // Trigger on most visible item change.
    LaunchedEffect(mostVisibleItem?.index) {
        mostVisibleItem?.let {
            onChange(it.index)
        }
    }
}

/**
 * Reports the indices of items lying entirely inside the viewport: with a viewport of 0 to 1000,
 * an item at 900 with size 200 is left out.
 */
@Composable
public fun FullyVisibleEffect(lazyListState: LazyListState, onImpression: (List<Int>) -> Unit) {
    val fullyVisibleItems by remember {
        derivedStateOf {
            lazyListState.layoutInfo.visibleItemsInfo.filter {
                val startOffset = lazyListState.layoutInfo.viewportStartOffset
                val endOffset = lazyListState.layoutInfo.viewportEndOffset
                it.offset >= startOffset && it.offset + it.size <= endOffset
            }
        }
    }

    // The effect restarts only when the derived list differs from the last one, so onImpression is
    // not repeated for an unchanged set.
    LaunchedEffect(fullyVisibleItems) {
        onImpression(fullyVisibleItems.map { it.index })
    }

}

/**
 * The border is drawn before size and background, giving an 8dp circle with a 1dp white ring; the
 * transparent default shows only the ring.
 */
@Composable
public fun DotView(modifier: Modifier = Modifier, color: Color = Color.Transparent): Unit = Box(
        modifier = modifier
            .border(1.dp, Palette.white100, CircleShape)
            .size(8.dp)
            .background(color, CircleShape)
    )

@Composable
public fun GreenDotView(modifier: Modifier = Modifier): Unit = DotView(modifier, Palette.greenPersian)

@Composable
public fun TermsAndConditions(termsString: String, modifier: Modifier = Modifier, style: TextStyle = LuxStyle.subscript, onTnCLinkClick: (String) -> Unit) {
    // Remembered without keys, so this handler keeps calling the onTnCLinkClick from the first
    // composition even if a later recomposition passes a new lambda.
    val uriHandler = remember {
        object : UriHandler {
            override fun openUri(uri: String) {
                onTnCLinkClick(uri.toString())
            }
        }
    }
    // Links tapped in the markdown go to onTnCLinkClick instead of the default handler.
    CompositionLocalProvider(LocalUriHandler provides uriHandler) {
        MarkdownText(text = termsString, modifier = modifier, style = style)
    }
}
