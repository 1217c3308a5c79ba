/*
 * Display data for one upcoming escape card: image, texts, a Size choice, a button and a
 * no-argument visibility callback.
 */
package com.bravaren.android.jupiter.layout.model

import com.bravaren.core.domain.model.ImageSpec
import com.bravaren.core.ui.UIButton

data class UpcomingEscapeUiModel(
    val image: ImageSpec,
    val name: String,
    val checkInOutDates: String,
    val status: String,
    val size: Size,
    val button: UIButton<Unit>,
    val onVisibleForPeriod: () -> Unit
){
    enum class Size {
        FULL_WIDTH, PARTIAL
    }
}
