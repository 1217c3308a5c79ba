/*
 * Lays out a preference row's content: the label text, then a decorative right-arrow icon unless
 * noArrow is set.
 */
package com.bravaren.core.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import com.bravaren.core.ui.R

@Composable
private fun RowScope.PreferenceButtonContent(
    labelStyle: TextStyle?,
    noArrow: Boolean,
    label: String,
) {
    // A null labelStyle leaves PreferenceText on its own default style instead of passing null
    // through.
    labelStyle.let {
        if (it == null) PreferenceText(label)
        else PreferenceText(label, style = it)
    }
    if (!noArrow) {
        Icon(
            painter = painterResource(id = R.drawable.ic_preference_arrow_right),
            contentDescription = null,
        )
    }
}
