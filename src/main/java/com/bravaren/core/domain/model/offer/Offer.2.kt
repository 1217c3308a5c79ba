package com.bravaren.core.domain.model.offer

/**
 * This checks only the first upsell, whereas isMemberOnly and isLuxPlusCta scan all upsells. A
 * null context gives false.
 */
val MembershipContext?.isEarlyAccess: Boolean
    get() = this?.firstUpsell?.type == Upsell.Type.LuxPlusEarlyAccess

val MembershipContext?.isMemberOnly: Boolean
    get() = this?.upsells?.any { it.type == Upsell.Type.LuxPlusMemberOnly } ?: false

val MembershipContext?.isLuxPlusCta: Boolean
    get() = this?.upsells?.any { it.type == Upsell.Type.LuxPlusEarlyAccess || it.type == Upsell.Type.LuxPlusMemberOnly } ?: false

/**
 * An empty list counts as not available, but isSoldOut and isExceedingCapacity stay false for it,
 * since any finds nothing.
 */
val List<AvailabilityContext>.isNotAvailable: Boolean
    get() = none { it.isAvailable }

val List<AvailabilityContext>.hasPropertyItems: Boolean
    get() = any {
        // Only these two contexts count as property matches.
        it == AvailabilityContext.MATCHED_PROPERTY_FLEXIBLE_DATES || it == AvailabilityContext.MATCHED_PROPERTY
    }

val List<AvailabilityContext>.isSoldOut: Boolean
    get() = isNotAvailable && any { it.isSoldOut }

val List<AvailabilityContext>.isExceedingCapacity: Boolean
    get() = isNotAvailable && any { it.isCapacityExceeded }

val List<AvailabilityContext>.isSoldOutProperty: Boolean
    get() = isSoldOut && hasPropertyItems

val List<AvailabilityContext>.isExceedingCapacityProperty: Boolean
    get() = isExceedingCapacity && hasPropertyItems
