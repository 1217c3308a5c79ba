/*
 * Draws the ic_back drawable as a Material Icon, tinted with the default content color.
 */
package com.bravaren.android.jupiter.offer.feature.search

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource

import com.bravaren.android.jupiter.offer.R

@Composable
internal fun SearchBackIcon() {
  // A null contentDescription makes accessibility services treat this icon as decorative.
  Icon(
    painter = painterResource(R.drawable.ic_back),
    contentDescription = null,
  )
}
