/*
 * Turns an icon key string from a payload into a drawable resource id with one exact-match lookup,
 * returning null when no drawable is known so callers can leave the icon out.
 */
package com.bravaren.core.ui.resources

import androidx.annotation.DrawableRes
import com.bravaren.core.ui.R

object PredefinedIconResources {
    /**
     * Matching is exact and case-sensitive, so "Star" or "check_circle" fall to else and give
     * null, as does a null bffString. Keys mix kebab-case and camelCase. Several keys share one
     * drawable: "building" and "hotel" both give ic_property, "shieldCheck" and
     * "shieldWithCheckmark" give ic_checked_shield, and "save" and "dollarSignInCircle" give
     * ic_dollar.
     */
    @DrawableRes
    fun mapBffIconToResourceId(bffString: String?): Int? {
        return when (bffString) {
            "check-circle" -> R.drawable.ic_check_circle
            "building" -> R.drawable.ic_property
            "cruise" -> R.drawable.ic_ship
            "sunset" -> R.drawable.ic_sunset
            "palette" -> R.drawable.ic_palette
            "shieldCheck" -> R.drawable.ic_checked_shield
            "shieldWithCheckmark" -> R.drawable.ic_checked_shield
            "childFace" -> R.drawable.ic_childface
            "homeAndVilla" -> R.drawable.ic_homeandvilla
            "tag" -> R.drawable.ic_tag
            "save" -> R.drawable.ic_dollar
            "star" -> R.drawable.ic_star
            "dollarSignInCircle" -> R.drawable.ic_dollar
            "clock" -> R.drawable.ic_clock_check
            "heart" -> R.drawable.ic_heart
            "hotel" -> R.drawable.ic_property
            "lotus" -> R.drawable.ic_lotus
            "phone" -> R.drawable.ic_phone
            "trees" -> R.drawable.ic_trees
            "xmark" -> R.drawable.ic_xmark
            "mountainsSun" -> R.drawable.ic_mountainssun
            "heartCard" -> R.drawable.ic_heartcard
            "exhibitions" -> R.drawable.ic_exhibitions
            "checkmark" -> R.drawable.ic_checkmark
            "user-group" -> R.drawable.ic_user_group
            "lockLocked" -> R.drawable.ic_lock_closed
            "lockUnlocked" -> R.drawable.ic_lock_open
            "cutlery" -> R.drawable.ic_cutlery
            "eighteenPlus" -> R.drawable.ic_eighteenplus
            "diamond" -> R.drawable.ic_diamond
            else -> null
        }
    }
}
