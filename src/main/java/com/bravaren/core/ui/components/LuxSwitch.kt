/*
 * Draws a pill-shaped on/off toggle with a round thumb that slides between the two ends of its
 * track. LuxSwitch turns the boolean state into a target bias of -1 or 1. The private helper
 * animates that bias and wraps it as a horizontal alignment. The Column holding the thumb uses
 * that alignment, so the thumb glides whenever state changes. Track and thumb colours switch at
 * once, while the icon swap is animated by AnimatedContent. The switch keeps no state of its own:
 * the caller owns state and must flip it in onClicked.
 */
package com.bravaren.core.ui.components

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.BiasAlignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.bravaren.core.ui.R
import com.bravaren.core.ui.theme.Palette

// Animates a horizontal bias (-1 = start, 1 = end) and exposes it as an alignment.
@Composable
private fun animateHorizontalAlignmentAsState(
    targetBias: Float
): State<BiasAlignment.Horizontal> {
    // A new targetBias restarts the animation from the current value, so reversing mid-slide moves
    // the thumb back smoothly instead of jumping.
    val bias by animateFloatAsState(targetBias, label = "animateHorizontalAlignmentAsState")
    // The lambda reads the delegated bias on each evaluation, so a remember without keys still
    // tracks the animation, and the same State object is returned on every recomposition.
    return remember { derivedStateOf { BiasAlignment.Horizontal(bias) } }
}

@Composable
fun LuxSwitch(
    modifier: Modifier = Modifier,
    trackColorOn: Color = Palette.black100,
    trackColorOff: Color = Palette.black16,
    thumbColorOn: Color = Palette.white100,
    thumbColorOff: Color = Palette.white100,
    thumbDrawableResIdOn: Int? = R.drawable.ic_switch_thumb_icon,
    thumbDrawableResIdOff: Int? = null,
    enabled: Boolean = true,
    state: Boolean,
    onClicked: () -> Unit
) {
    // The animated State becomes the receiver here, which is what gives the Column below its bare
    // value.
    with(
        animateHorizontalAlignmentAsState(
            targetBias = if (state) 1f else -1f
        )
    ) {
        // The clip uses the same shape as the background, so the click ripple stays inside the
        // pill; with enabled false, clicks are ignored.
        Box(
            modifier = modifier.size(40.dp, 24.dp).fillMaxSize()
                .background(
                    color = if (state) trackColorOn else trackColorOff,
                    shape = RoundedCornerShape(50)
                )
                .clip(RoundedCornerShape(50))
                .clickable(enabled = enabled, onClick = onClicked),
            contentAlignment = Alignment.TopStart
        ) {
            // The 2dp padding leaves a 36 by 20dp area and a 20dp thumb, so bias -1 puts the thumb
            // at 0dp, 0 at 8dp and 1 at 16dp.
            Column(
                modifier = Modifier.fillMaxSize().padding(2.dp),
                horizontalAlignment = value
            ) {
                Box(
                    modifier = Modifier.background(
                        color = if (state) thumbColorOn else thumbColorOff,
                        shape = CircleShape
                    ).fillMaxHeight().aspectRatio(1f), contentAlignment = Alignment.Center
                ) {
                    // During the transition the outgoing and incoming icons can both show, each
                    // drawn with its own s.
                    AnimatedContent(targetState = state, label = "LuxSwitch") { s ->
                        when {
                            s && thumbDrawableResIdOn != null -> {
                                Icon(
                                    painter = painterResource(thumbDrawableResIdOn),
                                    contentDescription = null
                                )
                            }

                            // With the default null off drawable, the off thumb falls through to
                            // the empty branch and stays blank.
                            !s && thumbDrawableResIdOff != null -> {
                                Icon(
                                    painter = painterResource(thumbDrawableResIdOff),
                                    contentDescription = null
                                )
                            }

                            else -> {} // nothing
                        }
                    }
                }
            }
        }
    }
}
