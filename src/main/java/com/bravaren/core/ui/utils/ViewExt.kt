package com.bravaren.core.ui.utils

import android.content.res.Resources
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlin.math.roundToInt

/**
 * Uses system display metrics, not a Context's, and rounds to whole dp. For example, 45 px at
 * density 2.0 gives 22.5, which rounds to 23.dp.
 */
fun Float.pxToDp(): Dp {
    val density = Resources.getSystem().displayMetrics.density
    return (this / density).roundToInt().dp
}

/**
 * Converts pixels to density-independent pixels (dp).
 *
 * @return The equivalent dp value for the given pixel value.
 */
fun Int.pxToDp(): Dp {
    val density = Resources.getSystem().displayMetrics.density
    return (this / density).roundToInt().dp
}
