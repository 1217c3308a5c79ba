// Stand-in for info-bar-compose (com.radusalagean:info-bar-compose), which no registry here serves.
// Only what the app calls: a message base class and a composable that shows the offered message for its
// display time (or until dismissed when it has controls), sliding/fading in and out, then calls onDismiss.
package com.radusalagean.infobarcompose

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay

/** A message an [InfoBar] can show. Without controls it hides itself after [displayTimeSeconds]. */
abstract class BaseInfoBarMessage {
    abstract val containsControls: Boolean
    open val backgroundColor: Color? = null
    /** null: stays until dismissed. */
    open val displayTimeSeconds: Int? = DEFAULT_DISPLAY_TIME_SECONDS

    companion object {
        const val DEFAULT_DISPLAY_TIME_SECONDS = 4
    }
}

enum class InfoBarSlideEffect { NONE, FROM_TOP, FROM_BOTTOM }

@Composable
fun <T : BaseInfoBarMessage> InfoBar(
    offeredMessage: T?,
    modifier: Modifier = Modifier,
    elevation: Dp = 0.dp,
    shape: Shape = RoundedCornerShape(4.dp),
    backgroundColor: Color? = null,
    slideEffect: InfoBarSlideEffect = InfoBarSlideEffect.NONE,
    fadeEffect: Boolean = true,
    scaleEffect: Boolean = false,
    content: @Composable (T) -> Unit,
    onDismiss: () -> Unit,
) {
    // the message on screen stays composed while it animates out
    var shown by remember { mutableStateOf<T?>(null) }
    var visible by remember { mutableStateOf(false) }

    LaunchedEffect(offeredMessage) {
        if (offeredMessage != null) {
            shown = offeredMessage
            visible = true
            val seconds = offeredMessage.displayTimeSeconds
            if (!offeredMessage.containsControls && seconds != null) {
                delay(seconds * 1000L)
                visible = false
                onDismiss()
            }
        } else {
            visible = false
        }
    }

    var enter: EnterTransition = EnterTransition.None
    var exit: ExitTransition = ExitTransition.None
    when (slideEffect) {
        InfoBarSlideEffect.FROM_TOP -> { enter += slideInVertically { -it }; exit += slideOutVertically { -it } }
        InfoBarSlideEffect.FROM_BOTTOM -> { enter += slideInVertically { it }; exit += slideOutVertically { it } }
        InfoBarSlideEffect.NONE -> Unit
    }
    if (fadeEffect) { enter += fadeIn(); exit += fadeOut() }
    if (scaleEffect) { enter += scaleIn(); exit += scaleOut() }

    Box(modifier = modifier) {
        AnimatedVisibility(visible = visible, enter = enter, exit = exit) {
            val message = shown ?: return@AnimatedVisibility
            val background = message.backgroundColor ?: backgroundColor ?: Color.White
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .shadow(elevation, shape)
                    .clip(shape)
                    .background(background)
                    .padding(16.dp)
            ) {
                content(message)
            }
        }
    }
}
