package com.bravaren.core.ui.theme

// TODO: remove this object and start using Spacing instead
@Suppress("UnusedPrivateMember")
@Deprecated(message = "Use Spacing instead")
internal object Paddings {
    val smallest = Spacing.normal
    /**
     * small is one quarter step below Spacing.double, so it falls between smallest and standard.
     */
    val small = Spacing.double - Spacing.quarter
    val standard = Spacing.double
    val big = Spacing.double + Spacing.half
    val biggest = Spacing.double + Spacing.double + Spacing.normal
}
