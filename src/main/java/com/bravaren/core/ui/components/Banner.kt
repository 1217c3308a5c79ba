/*
 * Draws a coloured notice banner in Jetpack Compose from a BannerUiModel. Banner turns the model's
 * style into a background and text colour pair through getTheme. It then hands those colours, the
 * click and dismiss callbacks and a content lambda to BannerContainer. BannerContainer lays out a
 * padded, clickable box with a weighted content column and, when the banner is dismissible, a
 * close cross. The content is an optional badge, an optional title and the message, with the
 * primary action's label underlined at its end.
 */
package com.bravaren.core.ui.components

import android.annotation.SuppressLint
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.datasource.LoremIpsum
import androidx.compose.ui.unit.dp
import com.bravaren.core.domain.utils.asAnnotated
import com.bravaren.core.ui.CloseCross
import com.bravaren.core.ui.R
import com.bravaren.core.ui.model.BannerUiModel
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Palette
import com.bravaren.core.ui.theme.Spacing

@Composable
fun Banner(uiModel: BannerUiModel) {
    val theme = uiModel.style.getTheme()
    // Tapping the background runs primaryAction's onClick only when both are non-null; otherwise
    // the lambda does nothing, though the box still takes the click. Dismissing passes the model's
    // slug to onDismiss.
    BannerContainer(
        backgroundColor = theme.backgroundColor,
        contentColor = theme.textColor,
        dismissible = uiModel.dismissible,
        onBackgroundClick = { uiModel.primaryAction?.onClick?.invoke() },
        onDismiss = { uiModel.onDismiss(uiModel.slug) },
        content = {
            Column(
                verticalArrangement = Arrangement.spacedBy(Spacing.normal),
                horizontalAlignment = Alignment.Start
            ) {
                // Only the Member style shows the 14dp-high badge image, placed above the title.
                if (uiModel.style == BannerUiModel.Style.Member) {
                    Image(
                        painterResource(R.drawable.ic_lux_plus_banner),
                        null,
                        modifier = Modifier.height(14.dp)
                    )
                }

                // With no title no Text is emitted, so spacedBy leaves no gap for it and the
                // message starts at the top.
                uiModel.title?.let {
                    Text(
                        text = it,
                        style = LuxStyle.bodyHeading.copy(theme.textColor),
                    )
                }

                // The action is part of the message text, not a separate button. For example,
                // message "Save now" with action "Details" renders "Save now Details", with only
                // "Details" underlined, and a tap anywhere on the banner triggers it.
                Text(
                    text = AnnotatedString.Builder().apply {
                        append(uiModel.message)

                        uiModel.primaryAction?.let { action ->
                            append(" ")
                            // pushStyle and pop bracket the label so the underline covers only the
                            // action text, never the message or the joining space.
                            pushStyle(SpanStyle(textDecoration = TextDecoration.Underline))
                            append(action.label)
                            pop()
                        }
                    }.toAnnotatedString(),
                    style = LuxStyle.body2.copy(theme.textColor),
                )
            }
        })
}

@Composable
private fun BannerUiModel.Style.getTheme(): Theme {
    // The when covers all five styles, so adding a style needs a branch here. Member alone uses
    // dark-surface text, since it sits on the loyalty background; the others use primaryContent.
    return when (this) {
        BannerUiModel.Style.Warning -> Theme(
            backgroundColor = Lux.colors.backgrounds.banner,
            textColor = Lux.colors.primaryContent
        )

        BannerUiModel.Style.Danger -> Theme(
            backgroundColor = Palette.redLight,
            textColor = Lux.colors.primaryContent
        )

        BannerUiModel.Style.Success -> Theme(
            backgroundColor = Lux.colors.backgrounds.highlight,
            textColor = Lux.colors.primaryContent
        )

        BannerUiModel.Style.Member -> Theme(
            backgroundColor = Lux.colors.backgrounds.loyalty,
            textColor = Lux.colors.primaryOnDarkSurface
        )

        BannerUiModel.Style.Normal -> Theme(
            backgroundColor = Palette.black4,
            textColor = Lux.colors.primaryContent
        )
    }
}

/**
 * Holds the layout only; callers supply colours and callbacks, so style decisions stay in Banner.
 */
@Composable
private fun BannerContainer(
    @SuppressLint("ComposeColorIndirect")
    backgroundColor: Color,
    contentColor: Color,
    dismissible: Boolean,
    onBackgroundClick: (() -> Unit)?,
    onDismiss: () -> Unit,
    content: @Composable () -> Unit
) {
    // background and clickable come before padding, so both the coloured area and the touch target
    // include the padding.
    Box(
        modifier = Modifier
            .background(backgroundColor)
            .clickable { onBackgroundClick?.invoke() }
            .padding(horizontal = Spacing.double + Spacing.half, vertical = Spacing.double),
        contentAlignment = Alignment.TopStart
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(Spacing.half),
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.Top
        ) {
            // weight(1f) gives the content the width left over after the close cross, so long
            // messages wrap instead of pushing the cross out of the row.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                content()
            }

            // Without dismissal no second column is added, and the content column takes the whole
            // row width.
            if (dismissible) {
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // The cross is tinted with the text colour so it stays readable on each
                    // style's background.
                    CloseCross(tint = contentColor, onClick = onDismiss)
                }
            }
        }
    }
}

@Preview
@Composable
private fun BannerPreview() {
    // Shows five variants: the default style with an action, Danger, Warning, Success without a
    // title, and Member with an action.
    Column(
        verticalArrangement = Arrangement.spacedBy(Spacing.double),
        horizontalAlignment = Alignment.Start
    ) {
        Banner(
            uiModel = BannerUiModel(
                title = "Title".asAnnotated(),
                message = LoremIpsum(10).values.joinToString(" ").asAnnotated(),
                slug = "Slug",
                primaryAction = BannerUiModel.Action("Action") {}
            )
        )

        Banner(
            uiModel = BannerUiModel(
                title = "Title".asAnnotated(),
                message = LoremIpsum(5).values.joinToString(" ").asAnnotated(),
                slug = "Slug",
                style = BannerUiModel.Style.Danger
            )
        )

        Banner(
            uiModel = BannerUiModel(
                title = "Title".asAnnotated(),
                message = LoremIpsum(5).values.joinToString(" ").asAnnotated(),
                slug = "Slug",
                style = BannerUiModel.Style.Warning
            )
        )

        Banner(
            uiModel = BannerUiModel(
                message = LoremIpsum(20).values.joinToString(" ").asAnnotated(),
                slug = "Slug",
                style = BannerUiModel.Style.Success
            )
        )

        Banner(
            uiModel = BannerUiModel(
                message = LoremIpsum(5).values.joinToString(" ").asAnnotated(),
                slug = "Slug",
                style = BannerUiModel.Style.Member,
                primaryAction = BannerUiModel.Action("Action") {}
            )
        )
    }
}

/**
 * Pairs the two colours chosen per style; only getTheme builds it and only Banner reads it.
 */
private data class Theme(
    val backgroundColor: Color,
    val textColor: Color
)
