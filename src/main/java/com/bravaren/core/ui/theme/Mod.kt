package com.bravaren.core.ui.theme

import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier

/**
 * These are shared, immutable Modifier values. Chaining onto one returns a new Modifier, and where
 * it sits in a chain decides what the padding wraps.
 */
internal object Mod {

    // 16h 8v
    val block = Modifier
        .padding(horizontal = Spacing.double, vertical = Spacing.normal)

    // 0h 8b
    val slab = Modifier
        .padding(bottom = Spacing.normal)

    // 0h 8v
    val stick = Modifier
        .padding(vertical = Spacing.normal)

    // 8h 0v
    val paver = Modifier
        .padding(horizontal = Spacing.normal)

    // 16h 0v
    val brick = Modifier
        .padding(horizontal = Spacing.double)

    // 8p
    val bezel = Modifier
        .padding(Spacing.normal)

    // 16p
    val frame = Modifier
        .padding(Spacing.double)

    // 16s 8t 16e
    val hat = Modifier
        .padding(start = Spacing.double, top = Spacing.normal, end = Spacing.double)

    // 16s 0t 16e 8b
    val bucket = Modifier
        .padding(start = Spacing.double, end = Spacing.double, bottom = Spacing.normal)
}
