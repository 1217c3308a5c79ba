/*
 * Shared Compose building blocks for the screens: loading and error views, a close cross, spacers
 * and a divider, an image painter that turns a Cloudinary id into a URL, and modifiers for focus
 * scrolling, autofill and borders. Most of them are stateless and take their colours from the Lux
 * theme or MaterialTheme. The stateful ones (LoadingIndicator, focusBringer, debounce, autofill)
 * keep their state through remember or composed, so each call site gets its own. The two intercept
 * helpers and debounce take plain click lambdas and return new ones that wrap them.
 */
package com.bravaren.core.ui

import androidx.compose.animation.animateColor
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.keyframes
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.LocalMinimumInteractiveComponentEnforcement
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.autofill.AutofillNode
import androidx.compose.ui.autofill.AutofillType
import androidx.compose.ui.composed
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.focus.onFocusEvent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalAutofill
import androidx.compose.ui.platform.LocalAutofillTree
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImagePainter
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import com.cloudinary.Transformation
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Palette
import com.bravaren.core.ui.theme.PreviewTheme
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import timber.log.Timber

@Preview
@Composable
fun ShowLoading() {
    PreviewTheme {

        // The background comes before fillMaxSize, so it covers the whole area. wrapContentSize
        // then shrinks the box to the spinner and centres it within that area.
        Box(
            modifier = Modifier
                .background(MaterialTheme.colors.surface)
                .fillMaxSize()
                .wrapContentSize()
        ) {
            CircularProgressIndicator(strokeWidth = 2.dp, color = MaterialTheme.colors.onSurface)
        }
    }

}

/**
 * Draws three animated circles in a width by height canvas: a centre one that grows and shifts
 * from startColor to endColor, and two side ones that do the opposite. All three are driven by one
 * infinite transition, so they stay in step.
 */
@Preview
@Composable
internal fun LoadingIndicator(
    startColor: Color = Lux.colors.secondaryContent,
    endColor: Color = Lux.colors.mainContent,
    width: Dp = 48.dp,
    height: Dp = width / 2,
    startRadius: Float = 12f,
    endRadius: Float = (startRadius * 4) / 3
) {
    val transition = rememberInfiniteTransition()
    // After a 150 ms delay, the centre radius eases from startRadius to endRadius by 300 ms and
    // holds until 450 ms. Reverse then plays it backwards, so with the defaults it pulses between
    // 12 and 16.
    val radius by transition.animateFloat(
        initialValue = startRadius,
        targetValue = endRadius,
        animationSpec = infiniteRepeatable(
            animation = keyframes {
                delayMillis = 150
                durationMillis = 450
                startRadius at 0 with FastOutSlowInEasing
                endRadius at 300 with FastOutSlowInEasing
            },
            repeatMode = RepeatMode.Reverse
        ))
    val color by transition.animateColor(
        initialValue = startColor,
        targetValue = endColor,
        animationSpec = infiniteRepeatable(
            animation = keyframes {
                delayMillis = 150
                durationMillis = 450
                startColor at 0 with FastOutSlowInEasing
                endColor at 300 with FastOutSlowInEasing
            },
            repeatMode = RepeatMode.Reverse
        ))
    // Uses the same timing but runs from endColor to startColor, so the side circles are always in
    // the opposite colour phase to the centre one.
    val inverseColor by transition.animateColor(
        initialValue = endColor,
        targetValue = startColor,
        animationSpec = infiniteRepeatable(
            animation = keyframes {
                delayMillis = 150
                durationMillis = 450
                endColor at 0 with FastOutSlowInEasing
                startColor at 300 with FastOutSlowInEasing
            },
            repeatMode = RepeatMode.Reverse
        ))
    Canvas(modifier = Modifier.size(width, height)) {
        // The side circles shrink as the centre grows: endRadius - (radius - startRadius) gives 16
        // when radius is 12 and 12 when radius is 16 with the defaults. .dp.value yields the plain
        // float, so radii and the width offset are used as pixel values; with the default width
        // the side centres sit 48 px left and right of the canvas centre.
        drawCircle(
            color = inverseColor,
            radius = (endRadius - (radius - startRadius)).dp.value,
            center = center + Offset(width.value, 0f)
        )
        drawCircle(
            color = inverseColor,
            radius = (endRadius - (radius - startRadius)).dp.value,
            center = center - Offset(width.value, 0f)
        )
        drawCircle(
            color = color,
            radius = radius.dp.value
        )
    }
}

@Preview
@Composable
fun PreviewError() {
    PreviewTheme {
        ShowError(" error blah ")
    }
}

@Composable
fun ShowError(error: String?) {
    // Logs every error shown, null included, at error level before rendering.
    Timber.e("error: ${error}")

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top

        ) {
            // A null error falls back to the default_error_text resource, while an empty string is
            // shown as it is.
            Text(
                text = if (error == null) stringResource(R.string.default_error_text) else error,
                style = LuxStyle.body2
            )
        }


    }

}

@Composable
fun CloseCross(
    tint: Color = Palette.black100,
    removePaddings: Boolean = false,
    onClick: () -> Unit
) {
    val content = @Composable {
        IconButton(onClick = onClick) {
            Icon(
                painter = painterResource(id = R.drawable.ic_cross),
                contentDescription = null,
                tint = tint
            )
        }
    }

    // Turning off LocalMinimumInteractiveComponentEnforcement stops the IconButton from growing to
    // the Material minimum touch size. The provider scope covers only this button.
    if (removePaddings) {
        CompositionLocalProvider(LocalMinimumInteractiveComponentEnforcement provides false) {
            content()
        }
    } else {
        content()
    }
}

@Deprecated("Should use new method", replaceWith = ReplaceWith("CloseCross(onClick = )"))
@Composable
fun CloseCrossNoPadding(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    tint: Color = Lux.colors.iconTint
) {
    // Uses a bare clickable Icon instead of an IconButton, so no minimum touch target is added,
    // and the caller's modifier is applied before clickable.
    val painter = painterResource(R.drawable.ic_cross)
    Icon(
        painter = painter,
        contentDescription = null,
        modifier = modifier.clickable { onClick() },
        tint = tint
    )
}

@Composable
fun VerticalSpacer(height: Dp) {
    Spacer(modifier = Modifier.height(height))
}

@Composable
fun HorizontalSpacer(width: Dp) {
    Spacer(modifier = Modifier.width(width))
}

@Composable
fun VerticalDivider(
    modifier: Modifier = Modifier,
    color: Color = MaterialTheme.colors.onSurface.copy(alpha = DividerAlpha),
    thickness: Dp = 1.dp
) {
    // fillMaxHeight takes the parent's height, so the divider only shows inside a parent whose
    // height is bounded.
    Box(
        modifier = modifier
            .fillMaxHeight()
            .width(thickness)
            .background(color = color)
    )
}

@Composable
fun rememberCloudinaryIdImagePainter(
    cloudinaryId: String?,
    imageUrlResolver: (String, Transformation<*>?) -> String
): AsyncImagePainter {

    val context = LocalContext.current
    // A null id reaches imageUrlResolver as an empty string with no Transformation.
    // standardImageRequestBuilder then supplies the placeholder drawables.
    return rememberAsyncImagePainter(
        ImageRequest.Builder(context)
            .data(imageUrlResolver(cloudinaryId ?: "", null))
            .apply(
                standardImageRequestBuilder
            )
            .build()
    )
}

/**
 * An extension lambda for ImageRequest.Builder.apply that shows the same gallery placeholder while
 * loading, on a failed load and when the request data is null.
 */
val standardImageRequestBuilder: ImageRequest.Builder.() -> Unit = {
    placeholder(R.drawable.gallery_placeholder)
    error(R.drawable.gallery_placeholder)
    fallback(R.drawable.gallery_placeholder)
}

/**
 * The alpha applied to onSurface for VerticalDivider's default colour.
 */
private const val DividerAlpha = 0.12f

/**
 * Returns a lambda that runs interceptor first and then the receiver; if interceptor throws, the
 * receiver is not called.
 */
fun (() -> Unit).intercept(interceptor: () -> Unit): () -> Unit {
    return { interceptor(); invoke() }
}

/**
 * Wraps [work] so that [finally] runs after it, even when [work] throws.
 */
@JvmName("interceptWithFinally")
fun intercept(work: () -> Unit, finally: () -> Unit): () -> Unit {
    // On the JVM both intercept functions take two Function0 values and return one, so the JvmName
    // is needed to keep their signatures apart. An exception from work still propagates once
    // finally has run.
    return {
        try {
            work()
        } finally {
            finally()
        }
    }
}

/**
 * composed gives each element its own requester and coroutine scope. onFocusEvent also fires when
 * a child gains focus, and while focus is held the node asks its scrollable parents to bring it
 * into view without blocking the event.
 */
fun Modifier.focusBringer() = composed {
    val bringIntoViewRequester = remember { BringIntoViewRequester() }
    val coroutineScope = rememberCoroutineScope()
    this
        .bringIntoViewRequester(bringIntoViewRequester)
        .onFocusEvent {
            if (it.hasFocus) coroutineScope.launch { bringIntoViewRequester.bringIntoView() }
        }
}

@Composable
fun debounce(onClick: () -> Unit): () -> Unit {
    // Remembered, so the flag survives recomposition even though a new wrapper lambda is returned
    // each time. getAndSet checks and sets it in one atomic step.
    val executing = remember { AtomicBoolean(false) }
    val coroutineScope = rememberCoroutineScope()
    return {
        // Only the first call in a window runs onClick, and the flag is cleared 1 000 ms later on
        // the main thread. For example, taps at 0 ms, 400 ms and 1 200 ms run, are ignored and
        // run, in that order.
        if (!executing.getAndSet(true)) {
            Timber.d("Executing onClick")
            onClick()
            coroutineScope.launch(Dispatchers.Main) {
                delay(1_000)
                executing.set(false)
            }
        } else {
            Timber.w("Ignoring onClick")
        }
    }
}

fun Modifier.autofill(
    autofillTypes: List<AutofillType>,
    onFill: ((String) -> Unit)
): Modifier = composed {
    val autofill = LocalAutofill.current
    // The node carries the requested autofill types and the callback that receives the filled
    // text. It is added to the composition's autofill tree so the autofill framework can match it
    // to this field.
    val autofillNode = AutofillNode(autofillTypes = autofillTypes, onFill = onFill)
    LocalAutofillTree.current += autofillNode

    // The bounding box is refreshed in window coordinates on each layout pass. Gaining focus
    // requests autofill for this node and losing focus cancels it; both calls are skipped when no
    // Autofill is provided.
    onGloballyPositioned {
        autofillNode.boundingBox = it.boundsInWindow()
    }.onFocusChanged { focusState ->
        if (focusState.isFocused) {
            autofill?.requestAutofillForNode(autofillNode)
        } else {
            autofill?.cancelAutofillForNode(autofillNode)
        }
    }
}

/**
 * Draws a 1 dp solid border with 2 dp rounded corners after any modifiers already on the receiver.
 */
fun Modifier.roundedBorder(color: Color): Modifier {
    return border(
        width = 1.dp,
        brush = SolidColor(color),
        shape = RoundedCornerShape(2.dp)
    )
}
