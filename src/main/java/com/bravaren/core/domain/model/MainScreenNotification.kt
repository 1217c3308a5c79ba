package com.bravaren.core.domain.model

/**
 * A notification shown over the main screen.
 */
data class MainScreenNotification(
    val title: String,
    val message: String
)
