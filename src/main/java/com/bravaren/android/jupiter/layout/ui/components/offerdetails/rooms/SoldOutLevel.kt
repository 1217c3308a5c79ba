/*
 * Two-value enum telling whether ROOM or PACKAGE is sold out.
 */
package com.bravaren.android.jupiter.layout.ui.components.offerdetails.rooms

enum class SoldOutLevel {
    ROOM,
    PACKAGE
}
