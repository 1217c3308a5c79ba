/*
 * Lists where an item block can sit; UNKNOWN is the default when no position is given.
 */
package com.bravaren.android.jupiter.layout.domain

enum class ItemBlockPosition {
    LEFT, RIGHT, UNKNOWN
}
