/*
 * Holds two capture-free composable lambdas as shared values: one shows the loading indicator, the
 * other draws the horizontal-dots icon tinted with the theme's icon colour.
 */
package com.bravaren.android.jupiter.layout.ui.components.upcoming.instay

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource

import com.bravaren.android.jupiter.layout.R
import com.bravaren.core.ui.LoadingIndicator
import com.bravaren.core.ui.theme.Lux

/**
 * Composable lambdas without captures, kept as single shared instances.
 */
internal object `ComposableSingletons$InStayPageKt` {

    internal val `lambda-1`: @Composable () -> Unit = {
        LoadingIndicator()
    }

    /**
     * No content description is given, so accessibility services treat the icon as decorative.
     */
    internal val `lambda-2`: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.ic_dots_horizontal),
            contentDescription = null,
            tint = Lux.colors.iconTint
        )
    }
}
