/*
 * Two-value enum with the constants BULLET and CHECKMARK, in that order.
 */
package com.bravaren.core.ui.components

enum class BulletedListType {
    BULLET, CHECKMARK
}
