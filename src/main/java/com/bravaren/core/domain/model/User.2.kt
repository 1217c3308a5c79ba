package com.bravaren.core.domain.model

/**
 * A null user counts as a member of neither kind.
 */
fun User?.isLuxPlusMember(): Boolean = isLuxPlusBaseMember() || isLuxPlusPreviewMember()

fun User?.isLuxPlusBaseMember(): Boolean {
    return this?.hasLuxPlus ?: false
}

fun User?.isLuxPlusPreviewMember(): Boolean {
    return this?.hasLuxPlusPreview ?: false
}
