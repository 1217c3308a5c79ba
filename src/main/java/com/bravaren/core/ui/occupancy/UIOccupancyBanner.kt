/*
 * Holds an icon, styled text and a button for an occupancy banner.
 */
package com.bravaren.core.ui.occupancy

import androidx.compose.ui.text.AnnotatedString
import com.bravaren.core.ui.UIButton

class UIOccupancyBanner(
    val icon: Int,
    val text: AnnotatedString,
    val button: UIButton<Unit>
) {

}
