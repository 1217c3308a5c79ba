package com.bravaren.core.ui.theme

// TODO: remove this object and start using Spacing instead
@Suppress("UnusedPrivateMember")
@Deprecated(message = "Use Spacing instead")
internal object Margins {
    /**
     * Values are built from Spacing units, so changing Spacing shifts every margin here too.
     */
    val smallest = Spacing.normal
    val small = Spacing.double
    val standard = Spacing.triple
    /**
     * big is twice Spacing.double, and biggest adds one Spacing.normal to that.
     */
    val big = Spacing.double + Spacing.double
    val biggest = Spacing.double + Spacing.double + Spacing.normal
}
