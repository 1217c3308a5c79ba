/*
 * Lists the snackbar severities: neutral, success, warning and error.
 */
package com.bravaren.core.domain.provider

enum class SnackbarSeverity {
    Neutral,
    Success,
    Warning,
    Error
}
