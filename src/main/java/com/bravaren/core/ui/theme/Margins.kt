package com.bravaren.core.ui.theme

// TODO: remove this object and start using Spacing instead
@Suppress("UnusedPrivateMember")
@Deprecated(message = "Use Spacing instead")
internal object Margins {
    /**
     * Values are built from Spacing units, so changing Spacing shifts every margin here too.
     */
    val Smallest = Spacing.normal
    val Small = Spacing.double
    val Standard = Spacing.triple
    /**
     * Big is twice Spacing.double, and Biggest adds one Spacing.normal to that.
     */
    val Big = Spacing.double + Spacing.double
    val Biggest = Spacing.double + Spacing.double + Spacing.normal
}
