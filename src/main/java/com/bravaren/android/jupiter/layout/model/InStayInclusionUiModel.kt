package com.bravaren.android.jupiter.layout.model

import androidx.annotation.DrawableRes

/**
 * One inclusion row of an in-stay room: an icon and a title. Block and checkbox inclusions extend
 * it with their own data; list inclusions use it as is.
 */
open class InStayInclusionUiModel(
    @DrawableRes open val icon: Int,
    open val title: String,
)
