package com.bravaren.android.jupiter.layout.ui.components.upcoming.instay

import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import com.cloudinary.Transformation
import com.bravaren.android.jupiter.base.ui.NonClipImage
import com.bravaren.android.jupiter.layout.model.InStayHeaderUiModel
import com.bravaren.core.ui.components.FullWidthRow
import com.bravaren.core.ui.components.LuxToolbar
import com.bravaren.core.ui.components.createPainterForMedia
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.LuxTheme
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.Palette
import com.bravaren.core.ui.theme.Spacing
import kotlinx.coroutines.delay

@Composable
private fun InStayHeader(
    model: InStayHeaderUiModel,
    imageUrlResolveAction: (String, Transformation<*>?) -> String
) {
    val currentImage = remember { mutableIntStateOf(0) }
    val actionsExpanded = remember { mutableStateOf(false) }

    // auto image change
    LaunchedEffect(Unit) {
        // The first image stays for a full 3 s before the loop begins advancing.
        delay(3000)
        while (true) {
            // Wraps to the first image once the next index would reach the end. With 3 images the
            // order is 0, 1, 2, 0. This assumes model.images is non-empty, because index 0 is
            // always read below.
            if (currentImage.intValue + 1 >= model.images.size) {
                currentImage.intValue = 0
            } else {
                currentImage.intValue += 1
            }
            delay(3000)
        }
    }

    // The pan target starts at 0 and is moved to -30 only after the first composition. If it
    // started at -30, animateFloatAsState would see no change and never animate.
    val pan = remember { mutableFloatStateOf(0f) }
    // With Reverse repeat, the image sweeps 0 → -30 px over 3 s, then back, for as long as it is
    // shown.
    val panPosition by animateFloatAsState(
        targetValue = pan.floatValue,
        animationSpec = infiniteRepeatable(
            animation = tween(3_000, easing = LinearEasing),
            repeatMode = RepeatMode.Reverse
        ), label = ""
    )

    LaunchedEffect(Unit) {
        pan.floatValue = -30f
    }

    Box(contentAlignment = Alignment.TopStart) {
        // The 700 ms fade fits inside each 3 s slide interval.
        Crossfade(
            targetState = currentImage.intValue,
            animationSpec = tween(700, easing = LinearEasing),
            label = ""
        ) {
            NonClipImage(
                painter = model.images[it].createPainterForMedia(
                    imageUrlResolveAction
                ),
                contentDescription = null,
                modifier = Modifier
                    .graphicsLayer(translationX = panPosition)
                    .height(475.dp)
                    .fillMaxWidth()
                    .clickable {
                        // tapping the image shows the next one
                        if (currentImage.intValue + 1 >= model.images.size) {
                            // This uses the same wrap rule as the auto-advance. A tap does not
                            // reset the 3 s timer, so the next auto change can follow soon after a
                            // tap.
                            currentImage.intValue = 0
                        } else {
                            currentImage.intValue += 1
                        }
                    },
                contentScale = ContentScale.FillHeight
            )
        }
        // The dark theme applies only to the toolbar drawn over the image.
        LuxTheme(
            darkTheme = true
        ) {
            val backButton = model.backButton
            LuxToolbar(
                onBackClick = {
                    backButton?.clickAction?.trackAndLaunch(backButton.trackingAction)
                },
                actions = {
                    model.messageButton?.LuxActionButton()
                    if (actionsExpanded.value) {
                        // When expanded, help, close and every non-null item in moreButtons are
                        // shown together.
                        model.helpButton?.LuxActionButton()
                        model.closeButton?.LuxActionButton()
                        model.moreButtons?.forEach {
                            it?.LuxActionButton(padding = PaddingValues())
                        }
                    } else {
                        // When collapsed, the expand toggle appears only if moreButtons is
                        // non-null. Without it, actionsExpanded can never become true, so help and
                        // close stay hidden.
                        model.moreButtons?.let {
                            // The toggle icon is drawn on the close button. If closeButton is
                            // null, the elvis falls through and draws it on moreButtons instead.
                            model.closeButton?.LuxActionButton(
                                buttonIcon = {
                                    Icon(
                                        imageVector = it.getImage(actionsExpanded.value),
                                        contentDescription = "",
                                        modifier = Modifier
                                            .clickable {
                                                actionsExpanded.value = !actionsExpanded.value
                                            }
                                    )
                                }
                            ) ?: it?.LuxActionButton(
                                padding = PaddingValues(),
                                buttonIcon = {
                                    Icon(
                                        imageVector = it.getImage(actionsExpanded.value),
                                        contentDescription = "",
                                        modifier = Modifier
                                            .clickable {
                                                actionsExpanded.value = !actionsExpanded.value
                                            }
                                    )
                                }
                            )
                        }
                    }
                })
        }
    }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Lux.colors.mainContent)
            .then(Mod.frame)
    ) {
        // The status tag is drawn only when a status is present.
        model.status?.let {
            Text(
                text = it,
                modifier = Modifier
                    .background(
                        color = Palette.fluorescent,
                        shape = RoundedCornerShape(2.dp)
                    )
                    .padding(
                        start = Spacing.half,
                        top = Spacing.quarter,
                        end = Spacing.half
                    ),
                style = LuxStyle.tagMedium
            )
        }

        FullWidthRow(
            modifier = Mod.stick
        ) {
            TitleAndInfo(model)
            WeatherComponent(model.weather)
        }
        Divider(
            modifier = Mod.stick,
            color = Lux.colors.material.onBackground
        )
        StayProgressComponent(model.progressUiModel)
        AddonsComponent(model.addons)
    }
}
