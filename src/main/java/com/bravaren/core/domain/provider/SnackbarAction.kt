/*
 * Pairs an action's title with the callback run when it is clicked.
 */
package com.bravaren.core.domain.provider

data class SnackbarAction(
    val title: String,
    val onClick: () -> Unit
)
