/*
 * Holds one stored composable lambda that draws the location drawable as an 18 dp icon, passing
 * null so it carries no content description.
 */
package com.bravaren.feature.travelpreference

import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

public object ComposableSingletonsSearchDestinationViewKt {
  internal val `lambda-1`: @Composable () -> Unit = {
    Icon(painterResource(R.drawable.ic_location), null, Modifier.size(18.dp))
  }
}
