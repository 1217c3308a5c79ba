/*
 * Holds the title, text and image URL that showNotification renders.
 */
package com.bravaren.android.jupiter.push.notification

class UINotification(
    val title: String,
    val text: String,
    val imageUrl: String,
)
