/*
 * Maps each group size to its drawable icon; the when expression must cover every GroupSize value.
 */
package com.bravaren.feature.travelpreference

import com.bravaren.core.domain.model.travelpreference.GroupSize

internal fun GroupSize.icon() = when (this) {
    GroupSize.Solo -> R.drawable.ic_solo
    GroupSize.Couple -> R.drawable.ic_couple
    GroupSize.Family -> R.drawable.ic_family
    GroupSize.Group -> R.drawable.ic_group
}
