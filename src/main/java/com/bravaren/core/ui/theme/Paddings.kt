package com.bravaren.core.ui.theme

// TODO: remove this object and start using Spacing instead
@Suppress("UnusedPrivateMember")
@Deprecated(message = "Use Spacing instead")
internal object Paddings {
    val Smallest = Spacing.normal
    /**
     * Small is one quarter step below Spacing.double, so it falls between Smallest and Standard.
     */
    val Small = Spacing.double - Spacing.quarter
    val Standard = Spacing.double
    val Big = Spacing.double + Spacing.half
    val Biggest = Spacing.double + Spacing.double + Spacing.normal
}
