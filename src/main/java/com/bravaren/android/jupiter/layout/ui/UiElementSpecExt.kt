/*
 * Picks a carousel card's first ActionPrimarySpec action, returning null when actions is null or
 * holds none.
 */
package com.bravaren.android.jupiter.layout.ui

import com.bravaren.android.jupiter.layout.domain.ActionPrimarySpec
import com.bravaren.android.jupiter.layout.domain.CarouselCardSpec

fun CarouselCardSpec.primaryAction(): ActionPrimarySpec? = actions?.filterIsInstance<ActionPrimarySpec>()?.firstOrNull()
