/*
 * Lists the two tabs for a room: packages and details.
 */
package com.bravaren.android.jupiter.layout.ui.components.offerdetails.rooms

enum class RoomDetailsTab { PACKAGES, DETAILS }
