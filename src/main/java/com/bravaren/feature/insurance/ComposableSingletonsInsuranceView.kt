/*
 * Holds two composable lambdas that draw a travellers-details label followed by a right-arrow
 * icon; as RowScope extensions they only run inside a Row.
 */
package com.bravaren.feature.insurance

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.bravaren.core.ui.theme.LuxStyle

object ComposableSingletonsInsuranceView {
    /**
     * The arrow gets a null content description, so accessibility services skip it as decorative.
     */
    internal val `lambda-1`: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(id = R.string.insurance_travellers_details),
            style = LuxStyle.noteHeadingMedium
        )
        Image(
            painter = painterResource(id = R.drawable.ic_preference_arrow_right),
            contentDescription = null
        )
    }
    /**
     * Same content as lambda-1, kept as a separate instance, so edits belong in both.
     */
    internal val `lambda-2`: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(id = R.string.insurance_travellers_details),
            style = LuxStyle.noteHeadingMedium
        )
        Image(
            painter = painterResource(id = R.drawable.ic_preference_arrow_right),
            contentDescription = null
        )
    }
}
